/*
 * Keeps one TCP connection to GlobalConfig.SSOCKETIP, on a port chosen by user type, in a
 * singleton thread. The thread reads frames of one type byte, one digit-count byte, the decimal
 * length and the content, and hands them to an OnDataReceiver, falling back to
 * GlobalConfig.mStudentDoodle when none is set. Outgoing strings are queued to a HandlerThread
 * that writes them in the same layout, and a heartbeat re-posts itself there every 5 seconds.
 * close() stops reading, clears the singleton and quits that thread; run() then releases the
 * socket.
 */
package com.cyvivo.interaction.explain;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.model.ActionModel;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.pushscreen.h264.OnEncodeDataListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

public class PaintPicSocket extends Thread implements OnEncodeDataListener {
    private Socket mSocket;
    private DataInputStream mInputStream;
    public DataOutputStream mContrlOutputStream;
    private OnDataReceiver mReceiver;
    private SendSocketHandler mHandler;
    private Handler mHeartBeatHandler=null;
    private Runnable mHeatBeatRunnable=null;
    private static PaintPicSocket sInstance;
    /**
     * Cleared only by close(); the read loop, the heartbeat and OnTouchSend stop on it, and
     * getInstance replaces an instance once it is false.
     */
    private volatile boolean isRunning=false;
    private final HandlerThread mHeartBeatHandlerThread;

    /**
     * Any other user type keeps the port already in GlobalConfig. Without a server address the
     * thread never starts, though the instance still counts as running.
     */
    private PaintPicSocket() {
        JLogUtils.d("PaintPicSocket构造");
        switch(GlobalConfig.TOGETHER_CURRENT_USERTYPE){
            case 0:
                GlobalConfig.SPAINT_TOUCH_PORT = 38324;
                break;
            case 1:
                GlobalConfig.SPAINT_TOUCH_PORT = 38325;
                break;
            case 2:
                GlobalConfig.SPAINT_TOUCH_PORT = 38323;
                break;
        }

        JLogUtils.d("共同讲解socket端口："+GlobalConfig.SPAINT_TOUCH_PORT);
        isRunning=true;

        // 利用HandlerThread作为子线程，用Handler来传递msg和用Runnable定时执行任务
        mHeartBeatHandlerThread = new HandlerThread("send_date");
        mHeartBeatHandlerThread.start();
        mHandler = new PaintPicSocket.SendSocketHandler(mHeartBeatHandlerThread.getLooper());
        // Both handlers share this looper, but removeCallbacksAndMessages(null) on this one
        // removes only heartbeat posts, leaving sends queued on mHandler.
        mHeartBeatHandler = new Handler(mHeartBeatHandlerThread.getLooper());
        mHeatBeatRunnable = new Runnable() {
            @Override
            public void run() {
                if(!isRunning){
                    return;
                }
                ActionModel model=new ActionModel("h");
                JsonUtils<ActionModel> utils=new JsonUtils<>();
                String jsonData=utils.parse(model);
                OnTouchSend(jsonData);
                // Clearing before re-posting keeps at most one heartbeat pending.
                if(mHeartBeatHandler!=null){
                    mHeartBeatHandler.removeCallbacksAndMessages(null);
                    mHeartBeatHandler.postDelayed(mHeatBeatRunnable, 5000);
                }
            }
        };
        if(GlobalConfig.SSOCKETIP!=null&&!GlobalConfig.SSOCKETIP.equals("")) {
            start();
        }
    }

    public static PaintPicSocket getNowInstance() {
        return sInstance;
    }

    /**
     * A closed instance is replaced, so callers after close() get a new connection; the second
     * check under the class lock keeps two threads from both building one.
     */
    public static PaintPicSocket getInstance() {
        if (sInstance==null || !sInstance.isRunning) {
            synchronized (PaintPicSocket.class) {
                if (sInstance == null || !sInstance.isRunning) {
                    sInstance = new PaintPicSocket();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void run() {
        super.run();
        if (!InteractionApplication.sInstance.getTogetherIsShowing()) {
            close();
            return;
        }
        connectSocket();
        // If connecting failed, close() has already cleared isRunning and quit the handler thread,
        // so this post has no effect and the read loop is skipped.
        if (mHeartBeatHandler != null) {
            mHeartBeatHandler.removeCallbacksAndMessages(null);
            mHeartBeatHandler.postDelayed(mHeatBeatRunnable, 1000);
        }
        while (isRunning) {
            if (!InteractionApplication.sInstance.getTogetherIsShowing()) {
                close();
                break;
            }
            try {

                // E.g. bytes 4, 3, '1', '2', '0' then 120 content bytes pass those 120 bytes to
                // OnReceiveBitmap; any other type goes to OnReceiveReconnect.
                byte[] readReceive =readData( 2);
                byte type=readReceive[0];
                byte lenType=readReceive[1];
                byte[] reCevLen=readData( lenType);
                int contLen;
                try {
                    contLen=Integer.parseInt(new String(reCevLen));
                } catch (NumberFormatException nfe) {
                    // Turned into an IOException so a bad length is handled like any other read
                    // error below.
                    throw new IOException("invalid content length", nfe);
                }
                byte[] cont=readData(contLen);
                if(mReceiver==null){
                    setmReceiver(GlobalConfig.mStudentDoodle);
                }
                if (mReceiver != null) {
                    if (type==4) {//图片
                        mReceiver.OnReceiveBitmap(cont);
                    } else {
                        byte[] datacont=cont;
                        mReceiver.OnReceiveReconnect(datacont);
                    }
                } else {
                    JLogUtils.d("socket receiver null");
                }
            } catch (IOException e) {
                if (!InteractionApplication.sInstance.getTogetherIsShowing()) {
                    close();
                    break;
                }
                // An error whose message contains ETIMEDOUT, or the end of the stream, ends the
                // session. Any other IOException goes back to read a new frame header.
                if(e.getMessage()!=null && (e.getMessage().contains("ETIMEDOUT") || e.getMessage().contains("mInputStream read -1"))){
                    // OnError is sent only while explaining and while the connection is not
                    // already marked lost; close() clears isRunning, which ends the loop.
                    if(mReceiver!=null&&!InteractionApplication.sInstance.isConnectionLost() && GlobalConfig.sIsExplanation) {
                        mReceiver.OnError();
                    }
                    close();
                }
            }
        }
        // Streams and socket are released here after the loop, since close() does not touch them.
        try {
            if(mInputStream!=null){
                mInputStream.close();
                mInputStream=null;
            }
            if(mContrlOutputStream!=null){
                mContrlOutputStream.close();
                mContrlOutputStream=null;
            }
            if(mSocket!=null){
                mSocket.close();
                mSocket=null;
            }
        } catch (IOException e) {
            if (!InteractionApplication.sInstance.getTogetherIsShowing()) {
                close();
                return;
            }
            JLogUtils.d("关闭共同讲解socket异常");
        }
    }

    /**
     * Both outcomes clear socketIsNull, so the body runs once: a failure reports OnError, while
     * explaining and while the connection is not marked lost, and closes the instance instead of
     * retrying.
     */
    private void connectSocket() {
        boolean socketIsNull = true;
        while (socketIsNull) {
            try {
                // readData can call this while a connection is held, so old streams and socket are
                // closed before new ones replace them.
                if(mInputStream!=null){
                    mInputStream.close();
                    mInputStream=null;
                }
                if(mContrlOutputStream!=null){
                    mContrlOutputStream.close();
                    mContrlOutputStream=null;
                }
                if(mSocket!=null){
                    mSocket.close();
                    mSocket=null;
                }
                mSocket = new Socket(GlobalConfig.SSOCKETIP, GlobalConfig.SPAINT_TOUCH_PORT);
                mSocket.setTcpNoDelay(true);
                // 设置读取超时时间为10s，超时后读取会抛出异常
                mSocket.setSoTimeout(10*1000);
                // 开启TCP保活，设备断开时会抛出相关异常
                mSocket.setKeepAlive(true);
                mInputStream=new DataInputStream(mSocket.getInputStream());
                mContrlOutputStream=new DataOutputStream(mSocket.getOutputStream());
                JLogUtils.d("aaa批注socket连接成功");
                socketIsNull = false;
                setmReceiver(GlobalConfig.mStudentDoodle);
                if (mReceiver != null) {
                    mReceiver.OnSuccess();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (!InteractionApplication.sInstance.getTogetherIsShowing()) {
                    close();
                    return;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                if (mReceiver != null && !InteractionApplication.sInstance.isConnectionLost()) {
                    if (GlobalConfig.sIsExplanation) {
                        mReceiver.OnError();
                    }
                } else {
                    if (!InteractionApplication.sInstance.isConnectionLost()) {
                        setmReceiver(GlobalConfig.mStudentDoodle);
                        if (GlobalConfig.sIsExplanation && mReceiver != null) {
                            mReceiver.OnError();
                        }
                    }
                }
                close();
                socketIsNull = false;
            }
        }
    }

    /**
     * Returns exactly lenght bytes, blocking until they arrive. The buffer starts at up to 8192
     * bytes and grows by doubling, capped at lenght: for 20000 it goes 8192, 16384, 20000. Zero
     * gives an empty array; end of stream throws an IOException whose message run() treats as
     * ending the session.
     */
    private byte[] readData(int lenght) throws IOException {
        if(lenght<0){
            throw new IOException("invalid length: "+lenght);
        }
        // 按实际收到的数据逐步扩容，避免按声明长度一次性分配
        byte[] b=new byte[Math.min(lenght, 8192)];
        for(int i=0;i<lenght;){
            if(i==b.length){
                b=Arrays.copyOf(b, (int) Math.min((long) lenght, (long) b.length*2));
            }
            try {
                int size=mInputStream.read(b, i, b.length-i);
                if(size!=-1){
                    i+=size;
                }else{
                    throw new IOException("mInputStream read -1");
                }
            } catch (NullPointerException ee) {
                connectSocket();
            }
        }
        return b;
    }


    @Override
    public void onClose() {

    }

    @Override
    public void onEncode(byte[] data) {

    }

    @Override
    public void onBitmapResult(Bitmap bitmap) {

    }

    /**
     * Can run on the reader thread, the send handler or a caller. Clearing sInstance makes
     * getNowInstance return null and getInstance build anew, and quitting the handler thread drops
     * queued heartbeats and sends.
     */
    public void close() {
        JLogUtils.d("PaintPicSocket关闭socket");
        interrupt();
        isRunning=false;
        sInstance=null;
        mHeartBeatHandlerThread.quit();
        mHeartBeatHandlerThread.interrupt();
        if(mHeartBeatHandler!=null){
            mHeartBeatHandler.removeCallbacksAndMessages(null);
        }
        mReceiver = null;
    }

    /**
     * Queues the string so writes happen on the handler thread, one at a time in posting order;
     * nothing is queued after close().
     */
    public void OnTouchSend(String date){
        if (!isRunning) {
            return;
        }
        Message message=new Message();
        message.obj =date;
        mHandler.sendMessage(message);
    }
    public class SendSocketHandler extends Handler{
        private SendSocketHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Same layout as incoming frames, with type 8: "abc" is written as 8, 1, '3', 'a',
            // 'b', 'c'. The length counts bytes from getBytes, not characters.
            byte [] oneWay = new byte[2];
            String contend = (String) msg.obj;
            byte[] contendByte = contend.getBytes();

            //消息类型标识
            oneWay[0]=8;

            //内容长度字节数组
            byte[] contendLeng = Integer.toString(contendByte.length).getBytes();
            oneWay[1]= (byte) contendLeng.length;

            try {
                // With no socket, before connecting or after run() released it, the message is
                // dropped, the error reported and the instance closed.
                if(mSocket!=null) {
                    if(mContrlOutputStream==null){
                        mContrlOutputStream=new DataOutputStream(mSocket.getOutputStream());
                    }
                    mContrlOutputStream.write(oneWay);
                    mContrlOutputStream.write(contendLeng);
                    mContrlOutputStream.write(contendByte);
                    mContrlOutputStream.flush();
                }else{
                    if(mReceiver==null){
                        setmReceiver(GlobalConfig.mStudentDoodle);
                    }
                    if(mReceiver!=null&&!InteractionApplication.sInstance.isConnectionLost() && GlobalConfig.sIsExplanation) {
                        mReceiver.OnError();
                    }
                    close();
                }
            } catch (IOException e) {
                JLogUtils.d("aaa PaintPicSocket发送socket异常 :"+e.getMessage());
                if(mReceiver!=null&&!InteractionApplication.sInstance.isConnectionLost()  && GlobalConfig.sIsExplanation) {
                    mReceiver.OnError();
                }
                close();
            }
        }
    }

    public OnDataReceiver getmReceiver() {
        return mReceiver;
    }

    /**
     * connectSocket overwrites this with GlobalConfig.mStudentDoodle on each successful connect,
     * and close() clears it.
     */
    public void setmReceiver(OnDataReceiver mReceiver) {
        this.mReceiver = mReceiver;
    }
}
