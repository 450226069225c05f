/*
 * Runs a background thread that listens for UDP text on loopback port 13132, handling one datagram
 * per pass. "~PING|" goes to the listener with the sender's address and port, and "~CAPTURE|"
 * triggers a capture. Any other text goes to onError. sendResponse answers with "~PONG|" from a
 * new thread, and pushData sends raw bytes over a short TCP connection to loopback port 6236.
 * getInstence hands out one shared object, and stop() clears it so the next call builds a fresh
 * one.
 */
package com.cyvivo.pushscreen.util;

import com.cyvivo.interaction.global.InteractionApplication;
import com.quavolin.logreport.save.imp.LogWriter;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

//存活状态服务端指令监听回复类
public class SurvivalResponse {

    private static final String TAG = "SurvivalResponse";
    private onVisitListener mOnVisitListener = null;
    /**
     * Volatile so that stop(), running on another thread, sees the socket the listener thread
     * bound most recently and can close it.
     */
    private volatile DatagramSocket mServer = null;
    private static SurvivalResponse sInstance;
    private Thread mThread = null;

    public static SurvivalResponse getInstence() {
        if (null == sInstance) {
            synchronized (SurvivalResponse.class) {
                if (null == sInstance) {
                    sInstance = new SurvivalResponse();
                }
            }
        }
        return sInstance;
    }

    public SurvivalResponse() {
    }

    /**
     * Opens a new TCP connection on each call, writes the whole array and closes it; errors are
     * only printed, so the caller gets no signal of failure.
     */
    public void pushData(byte[] data) {
        Socket client = null;
        OutputStream outputStream = null;
        DataOutputStream out = null;
        try {
            InetAddress adr = InetAddress.getByName("127.0.0.1");
            client = new Socket(adr, 6236);
            outputStream = client.getOutputStream();
            out = new DataOutputStream(outputStream);
            out.write(data);
            LogWriter.d(TAG, "pushData success");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
                if (outputStream != null) outputStream.close();
                if (client != null) client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without a listener, capture falls back to the application instance's onCapture.
     */
    public void onCapture() {
        if (mOnVisitListener != null) {
            mOnVisitListener.onCapture();
        } else {
            InteractionApplication.sInstance.onCapture();
        }
    }

    //开启服务
    public void start() {
        // The new thread loops until stop() interrupts it, so each start() needs a matching
        // stop().
        mThread = new Thread(new ListenRunnable());
        mThread.start();
    }

    //停止服务
    public void stop() {
        if (mThread != null) {
            LogWriter.d(TAG, "Destroy stop");
            try {
                // Closing the socket makes a blocked receive() fail, which interrupt alone does
                // not do; the interrupt, set first, then ends the loop instead of binding again,
                // and join waits for the thread to finish.
                mThread.interrupt();
                if (mServer != null) {
                    mServer.close();
                }
                mThread.join();
                LogWriter.d(TAG, "Destroy Listener");
            } catch (InterruptedException e) {
                LogWriter.e(TAG, "Destroy Listener error" + e.getMessage());
            }
        }
        mThread = null;
        // Clearing the singleton means the next getInstence builds a new object; a listener set on
        // this object is not carried over.
        sInstance = null;
    }

    public void setOnVisitListener(onVisitListener listener) {
        mOnVisitListener = listener;
    }


    private class ListenRunnable implements Runnable {


        @Override
        public void run() {
            // Each listenPort call binds, waits for one datagram, handles it and closes the
            // socket; Thread.interrupted also clears the flag when it checks it.
            while (!Thread.interrupted()) {
                listenPort();
            }
        }


        /**
         * 监听服务
         */
        private void listenPort() {
            LogWriter.d(TAG, "run listenPort");
            try {
                byte[] buffer = new byte[1024];
                InetAddress adr = InetAddress.getByName("127.0.0.1");
                // Bound to loopback only, so only local processes can reach it; if binding fails,
                // the exception is logged and the loop tries again on its next pass.
                mServer = new DatagramSocket(13132, adr);
                // If stop() interrupted the thread during binding, this returns before blocking in
                // receive, and the finally block closes the socket.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                DatagramPacket bufferReader = new DatagramPacket(buffer, buffer.length);
                mServer.receive(bufferReader);
                // Trims the 1024-byte buffer to the received length; for example, a 6-byte
                // "~PING|" datagram gives substring(0, 6) and matches exactly.
                String reader = new String(bufferReader.getData()).substring(0, bufferReader.getLength());//取清空中无用的部分
                InetAddress inetAddress = bufferReader.getAddress();
                int port = bufferReader.getPort();
                if (reader != null && !reader.equals("")) {
                    LogWriter.d(TAG, "reader = " + reader);
                    if (reader.equals("~PING|")) {
                        // Passes the sender's address and port on, so the listener can call
                        // sendResponse to reply to that exact endpoint.
                        mOnVisitListener.onRequest(inetAddress, port);
                    } else if (reader.equals("~CAPTURE|")) {
                        SurvivalResponse.this.onCapture();
                    } else {
                        mOnVisitListener.onError(reader.toString());
                    }
                } else {
                    // An empty datagram is reported as "is null".
                    mOnVisitListener.onError("is null");
                }
            } catch (Exception e) {
                LogWriter.d(TAG, "run listenPort error" + e.getMessage());
            } finally {
                if (mServer != null) {
                    mServer.close();
                }
            }
        }
    }

    //存活状态服务端指令监听回复
    public interface onVisitListener {
        void onError(String message);

        void onRequest(InetAddress inetAddress, int port);

        void onCapture();
    }


    /**
     * 发送回复
     */
    public void sendResponse(final InetAddress inetAddress, final int port) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket client = null;
                try {
                    client = new DatagramSocket();
                    client.setSoTimeout(400);
                    // The reply goes out from a new socket on a system-chosen port, to the address
                    // and port that sent the ping.
                    final String msg = "~PONG|";
                    byte[] data = msg.getBytes();
                    DatagramPacket packet = new DatagramPacket(data, data.length, inetAddress, port);
                    client.send(packet);
                    if (client != null) {
                        client.close();
                    }
                } catch (Exception e) {
                    LogWriter.e(TAG, "sendResponse error" + e.getMessage());
                } finally {
                    if (client != null) {
                        client.close();
                    }
                }
                LogWriter.d(TAG, "sendResponse success");

            }
        }).start();
    }
}
