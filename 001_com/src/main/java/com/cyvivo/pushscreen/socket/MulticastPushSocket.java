/*
 * Streams encoded H264 frames to the stored server host over TCP port 8125. The constructor starts
 * the thread only when the stored host is non-empty and resolves. run then creates an H264Producer
 * with this object as its listener and opens the connection. Each frame delivered to onEncode is
 * written as a two-byte header, the decimal length text and the payload. A write failure
 * reconnects while the app reports sending. close sets a volatile flag and interrupts the
 * producer, and onClose sends a single byte 9 and then shuts both socket and stream pairs.
 */
package com.cyvivo.pushscreen.socket;

import android.graphics.Bitmap;

import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.util.SharePreferenceUtils;
import com.cyvivo.pushscreen.h264.H264Producer;
import com.cyvivo.pushscreen.h264.OnEncodeDataListener;
import com.quavolin.logreport.save.imp.LogWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Queue;

/**
 * 消息发送者
 */
public class MulticastPushSocket extends Thread implements OnEncodeDataListener {
    private static final String TAG = "MulticastPushSocket";

    private Socket mBitSocket;
    private DataOutputStream mBitOutputStream;

    private static final int PORT_BIT = 8123;

    private Socket m264Socket;
    private DataOutputStream m264OutputStream;

    private static final int PORT_264 = 8125;

    /**
     * Stays null when the host is empty or cannot be resolved; in that case the thread is never
     * started.
     */
    private InetAddress mIpAddress = null;

    /**
     * Set by run on this thread and cleared by close, which can run on another thread.
     */
    private volatile H264Producer mProducer;
    private Queue<byte[]> mBitmapBytes;
    /**
     * Once close sets this, run, the reconnect loop and sendH264Data all stop early.
     */
    private volatile boolean mIsClose;

    public MulticastPushSocket() {
        String ipAddress = SharePreferenceUtils.getInstance(InteractionApplication.App).getServerHost();
        try {
            if (ipAddress != null && !ipAddress.equals("")) {
                mIpAddress = InetAddress.getByName(ipAddress);
                LogWriter.d(TAG, "获取地址成功");
                start();
            } else {
                LogWriter.d(TAG, "获取地址失败");
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void run() {
        super.run();
        try {
            // Pauses 50 ms before the producer is created; an interrupt here is only printed, and
            // the close flag is checked right after.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (mIsClose) {
            return;
        }
        H264Producer producer = new H264Producer(this);
        mProducer = producer;
        // close can run after the check above but before mProducer is assigned, and then it finds
        // nothing to interrupt; this second check interrupts the new producer itself.
        if (mIsClose) {
            producer.interrupt();
            mProducer = null;
            return;
        }
        connectSocket();
    }

    /**
     * 建立H264推送连接，发送中失败时持续重连
     */
    private void connectSocket() {
        boolean isSocketErro = true;

        // Retries with no delay until a connection succeeds, close is called, or a failure happens
        // while the app reports it is not sending.
        while (isSocketErro && !mIsClose) {
            try {

                // The old stream and socket are closed before reconnecting; an IOException from
                // these closes is handled the same way as a failed connect.
                if (m264OutputStream != null) {
                    m264OutputStream.close();
                    m264OutputStream = null;
                }
                if (m264Socket != null) {
                    m264Socket.close();
                    m264Socket = null;
                }

                m264Socket = new Socket(mIpAddress, PORT_264);
                // Turning Nagle off lets the small header go out with each frame instead of
                // waiting to be batched.
                m264Socket.setTcpNoDelay(true);
                m264OutputStream = new DataOutputStream(m264Socket.getOutputStream());
                LogWriter.d(TAG, "推送连接成功");

                isSocketErro = false;
            } catch (IOException e) {
                LogWriter.e(TAG, "组播 H264 ConnectSocket error：" + e.getMessage());
                if (!InteractionApplication.sInstance.isSending()) {
                    LogWriter.d(TAG, "未发送,禁止socket失败重新连接");
                    break;
                }
            }
        }

        if (mIsClose) {
            LogWriter.d(TAG, "组播以关闭不再重连");
        }
    }

    @Override
    public void onEncode(byte[] data) {
        sendH264Data(data);
    }

    /**
     * bitmap类型的数据
     *
     * @param bitmap
     */
    @Override
    public void onBitmapResult(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is compressed to JPEG at quality 70, and the bytes are queued only when a
            // queue exists.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            byte[] imageByte = baos.toByteArray();

            if (mBitmapBytes != null) {
                mBitmapBytes.add(imageByte);
            }

            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClose() {
        try {
            if (m264OutputStream != null) {
                try {
                    // A single byte 9 is written before the connection closes; if that fails it is
                    // logged and closing goes on.
                    m264OutputStream.write(9);
                    m264OutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogWriter.d(TAG, "发送over 失败");
                }

                // All closes share one outer catch, so an exception here skips the closes that
                // follow.
                m264OutputStream.close();
                m264OutputStream = null;
            }
            if (m264Socket != null) {
                m264Socket.close();
                m264Socket = null;
            }
            if (mBitOutputStream != null) {
                mBitOutputStream.close();
                mBitOutputStream = null;
            }
            if (mBitSocket != null) {
                mBitSocket.close();
                mBitSocket = null;
            }
        } catch (IOException e) {
            LogWriter.e(TAG, "广播连接关闭错误：" + e.getMessage());
        }
    }

    public void sendBitmap(byte[] dates) throws IOException {
        // For example, a 12345-byte image gives the size text "12345" (5 bytes) and the header {1,
        // 5}.
        byte[] size = Integer.toString(dates.length).getBytes();// 长度的十进制字符串
        byte[] header = new byte[]{1, (byte) size.length};

        // 发消息
        if (mBitOutputStream != null) {
            mBitOutputStream.write(header);   //头两字节：类型（1为bitmap），长度字符串的字节数
            mBitOutputStream.write(size);
            mBitOutputStream.write(dates);
        }
    }

    /**
     * 发送h264类型数据
     *
     * @param data
     */
    private void sendH264Data(byte[] data) {
        // Frames are dropped without notice while there is no connection or after close.
        if (m264OutputStream == null || mIsClose) {
            return;
        }
        byte[] type = new byte[]{3};
        // For example, a 987-byte frame is sent as {3, 3}, the ASCII "987", then the 987 payload
        // bytes; the receiver reads the digit count from the second header byte and parses the
        // text.
        byte[] soze = Integer.toString(data.length).getBytes();
        byte[] header = new byte[]{type[0], (byte) soze.length};

        // 发消息
        try {
            m264OutputStream.write(header);   //头两字节：类型（3为h264），长度字符串的字节数
            m264OutputStream.write(soze);
            m264OutputStream.write(data);
            m264OutputStream.flush();
        } catch (IOException e) {
            // The reconnect runs inline and blocks the caller until it connects or gives up, and
            // the frame that failed is not resent.
            if (InteractionApplication.sInstance.isSending()) {
                connectSocket();
                LogWriter.e(TAG, "H264广播断开 :" + e.getMessage() + "尝试重新连接");
            }

        }
    }

    public void close() {
        LogWriter.d(TAG, "关闭广播");
        // Only the flag is set and the producer interrupted; the sockets themselves are closed in
        // onClose.
        mIsClose = true;
        if (mProducer != null) {
            mProducer.interrupt();
            mProducer = null;
        }
    }


}
