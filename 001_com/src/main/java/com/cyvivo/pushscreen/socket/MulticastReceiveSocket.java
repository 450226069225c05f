/*
 * Runs a background thread that connects by TCP to the stored server host on port 8126 and reads
 * framed messages. Each message is passed to an OnDataReceiver according to its type. getInstance
 * keeps a single instance, making a new one whenever the current one is not running. Each frame is
 * a type byte, a byte giving the number of length digits, the decimal length text, then the
 * payload. Types 1, 3 and 4 go to the receiver as they are, type 5 is gunzipped first, and any
 * other type is read and dropped. A read failure or close ends the loop, closes the socket and
 * clears both the singleton and the receiver.
 */
package com.cyvivo.pushscreen.socket;

import android.util.Log;

import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.util.SharePreferenceUtils;
import com.cyvivo.pushscreen.util.ByteUtil;
import com.quavolin.logreport.save.imp.LogWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class MulticastReceiveSocket extends Thread {
    private static final String TAG = "MulticastReceiveSocket";

    /**
     * Cleared when this instance stops, so the next getInstance call builds a fresh one.
     */
    private static MulticastReceiveSocket sInstance;

    private OnDataReceiver mReceiver;

    private Socket mSocket;
    private InetAddress mIpAddress;
    /**
     * True only after the address resolves and the thread starts; close sets it false, which ends
     * the read loop after the current frame.
     */
    private boolean isRunning = false;
    public static int PORT = 8126;

    /**
     * Caps the initial buffer and the chunk array at 64 KiB, whatever length the frame declares.
     */
    private static final int READ_BUFFER_SIZE = 64 * 1024;


    private DataInputStream mInputStream;


    public MulticastReceiveSocket() {
        String ipAddress = SharePreferenceUtils.getInstance(InteractionApplication.App).getServerHost();
        try {
            if (ipAddress != null && !ipAddress.equals("")) {
                mIpAddress = InetAddress.getByName(ipAddress);
                LogWriter.d(TAG, "获取地址成功");

                // Set before start so that getInstance sees the new instance as running at once.
                isRunning = true;
                start();
            } else {
                LogWriter.d(TAG, "获取地址失败");
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }


    public static MulticastReceiveSocket getInstance() {
        // An instance that failed to resolve is never running, so while the host stays empty each
        // call builds another instance.
        if (sInstance == null || !sInstance.isRunning) {
            synchronized (MulticastReceiveSocket.class) {
                if (sInstance == null || !sInstance.isRunning) {
                    sInstance = new MulticastReceiveSocket();
                }
            }
        }
        return sInstance;
    }

    public void setOnDataReceiver(OnDataReceiver receiver) {
        mReceiver = receiver;
        // The receiver must not be null when the address is missing, because OnError is called on
        // it at once.
        if (!isRunning) {
            LogWriter.d("dev", "地址还没有获取成功");
            mReceiver.OnError();
        }
    }

    @Override
    public void run() {
        super.run();

        connectSocket();
    }

    /**
     * 建立接收连接并循环读取数据，接收中失败时持续重连
     */
    private void connectSocket() {
        boolean isSocketErro = true;

        // Retries every 50 ms until a connect succeeds or the app stops receiving; in the second
        // case close clears isRunning, so the read loop below is skipped but cleanup still runs.
        while (isSocketErro) {
            try {
                if (mInputStream != null) {
                    mInputStream.close();
                    mInputStream = null;
                }
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }

                LogWriter.e(TAG, "创建socket连接" + mIpAddress + ":::" + PORT);

                mSocket = new Socket(mIpAddress, PORT);
                LogWriter.e(TAG, "学生广播接收连接成功");

                mSocket.setTcpNoDelay(true);
                mSocket.setKeepAlive(true);
                if (mReceiver != null) {
                    // OnSuccess fires after each connect, before the input stream exists.
                    mReceiver.OnSuccess();
                }
                mInputStream = new DataInputStream(mSocket.getInputStream());
                isSocketErro = false;


            } catch (Exception e) {
                e.printStackTrace();
                LogWriter.d(TAG, "socket连接失败" + e.toString());
                try {
                    Thread.sleep(50);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (!InteractionApplication.sInstance.isReceiving()) {
                    LogWriter.d(TAG, "未接收,禁止socket失败重新连接");
                    close();
                    break;
                }
            }
        }

        byte[] transMode = null;    //模式
        byte[] dataLength = null;    //长度的长度

        try {
            while (isRunning) {
                // The second header byte is a signed Java byte, so a count above 127 turns
                // negative and readData throws.
                transMode = readData(2);
                dataLength = readData(transMode[1]);
                int imageLength;
                try {
                    // For example, the text "987" gives 987. Text that is not a number becomes an
                    // IOException and ends the session like a socket failure.
                    imageLength = Integer.parseInt(new String(dataLength));
                } catch (NumberFormatException e) {
                    throw new IOException("invalid data length", e);
                }

                // The payload is read in full even for unknown types, so the next header starts at
                // the right byte.
                byte[] bitMap = readData(imageLength);
                if (mReceiver != null) {
                    Log.i(TAG, "type=" + transMode[0]);
                    switch (transMode[0]) {
                        case 1:
                            mReceiver.OnReceiveBitmap(bitMap);
                            break;
                        case 5:
                            byte[] bytes = ByteUtil.decompressForGzip(bitMap);
                            mReceiver.onMainReceive(bytes);
                            break;
                        case 3:
                            mReceiver.onBaseLineReceive(bitMap);
                            break;
                        case 4:
                            mReceiver.onMainReceive(bitMap);
                            break;
                        default:
                            break;

                    }
                }
            }
        } catch (IOException e) {
            // OnError is skipped when the receiver was already cleared.
            if (mReceiver != null) {
                LogWriter.e(TAG, "学生广播接收IO异常" + e.toString());
                mReceiver.OnError();
            }
            close();
        }

        try {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
        } catch (IOException e) {
            LogWriter.e(TAG, "学生广播接收关闭接收IO异常" + e.getMessage());
        }

        // The singleton is cleared only if it is still this object, so a newer instance made by
        // getInstance is kept.
        synchronized (MulticastReceiveSocket.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        mReceiver = null;
        LogWriter.e(TAG, "学生广播结束接收");
    }

    /**
     * 读取指定长度的数据
     *
     * @param lenght
     * @return
     * @throws IOException
     */
    private byte[] readData(int lenght) throws IOException {
        // For example, a length of 150000 uses a 65536-byte array and reads chunks of at most that
        // size until 150000 bytes arrive. A length of 0 returns an empty array, and end of stream
        // throws.
        if (lenght < 0)
            throw new IOException("invalid read length " + lenght);
        int bufferSize = Math.min(lenght, READ_BUFFER_SIZE);
        ByteArrayOutputStream out = new ByteArrayOutputStream(bufferSize);
        byte[] tmp;
        tmp = new byte[bufferSize];
        int read;
        int readLeng = 0;
        while (readLeng < lenght) {
            read = mInputStream.read(tmp, 0, Math.min(tmp.length, lenght - readLeng));
            if (read == -1)
                throw new IOException("mInputStream read -1");
            out.write(tmp, 0, read);
            readLeng += read;
        }
        return out.toByteArray();
    }

    public void close() {
        // This can be called from the connect loop on this thread or from outside. It does not
        // close mInputStream; the end of connectSocket does that.
        interrupt();
        isRunning = false;
        synchronized (MulticastReceiveSocket.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        // A blocked read ends only when the socket closes; a receiver that closes it is not told of an error.
        mReceiver = null;
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            LogWriter.e(TAG, "关闭接收连接失败" + e.getMessage());
        }
    }

    /**
     * 数据接收
     */
    public interface OnDataReceiver {

        /**
         * 接收到bitmap类型
         *
         * @param data
         */
        void OnReceiveBitmap(byte[] data);


        /**
         * 主数据
         *
         * @param data
         */
        void onMainReceive(byte[] data);


        /**
         * baseline
         *
         * @param data
         */
        void onBaseLineReceive(byte[] data);


        /**
         * Called after every successful connect, including reconnects in the connect loop.
         */
        void OnSuccess();

        /**
         * Called on a read or parse failure, or by setOnDataReceiver when this instance is not
         * running.
         */
        void OnError();
    }
}
