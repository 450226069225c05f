/*
 * Receives H.264 NAL units from the multicast socket, adds SPS/PPS configuration data to them,
 * queues them, and decodes them on this thread onto the given Surface. Plain bitmap frames are
 * drawn straight onto the same Surface instead. Socket callbacks (onMainReceive,
 * onBaseLineReceive) do three things: they create the decoder if needed, cache configuration units
 * and add byte arrays to mQueue. run() takes arrays from mQueue and passes each one to
 * feedDeCodecData, which queues it as decoder input and renders any output that is ready.
 * release() clears isRunning and closes the socket, and run() then stops the codec and resets its
 * counters.
 */
package com.cyvivo.pushscreen.h264;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.peldetro.base.utils.SharedUtils;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.pushscreen.ScreenSurfaceView;
import com.cyvivo.pushscreen.socket.MulticastReceiveSocket;
import com.cyvivo.pushscreen.util.ByteUtil;
import com.cyvivo.pushscreen.util.DeCodecManager;
import com.cyvivo.pushscreen.util.ReconnectUtil;
import com.quavolin.logreport.save.imp.LogWriter;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/***
 * 接收数据端
 * 解码器显示
 */
public class H264Consumer extends Thread implements MulticastReceiveSocket.OnDataReceiver {
    /**
     * Covers the whole view size reported by ScreenSurfaceView and is used as both the lock region
     * and the draw target for bitmap frames.
     */
    private Rect mDirtyRect;
    /**
     * Configuration prefix (SPS, or SPS followed by PPS) put in front of frames; while it is null,
     * non-configuration packets are dropped instead of queued.
     */
    private byte[] mSPS;
    /**
     * Last SPS and PPS seen on the main stream; they are fused into mSPS once both are present and
     * cleared after a key frame is queued.
     */
    private byte[] sps;
    private byte[] pps;

    /**
     * Hand-off between the socket callback threads, which add to it, and the decode loop, which
     * polls it; the concurrent queue lets both sides work without locks.
     */
    private ConcurrentLinkedQueue<byte[]> mQueue; //队列
    private MulticastReceiveSocket mReceiveSocket; //组播接收
    private static final String TAG = "H264Consumer";
    /**
     * In microseconds, so the input wait and the first output wait are each up to 100 ms.
     */
    private static final int TIMEOUT_USEC = 100000;

    /**
     * H.264 nal_unit_type values taken from the low five bits of the NAL header byte: 7 is SPS, 8
     * is PPS, 5 is an IDR slice.
     */
    private static final int SPS_FRAME = 7;
    private static final int PPS_FRAME = 8;
    private static final int KEY_FRAME = 5;

    private Surface mSurface;
    private MediaCodec mMediaCodec;
    /**
     * Volatile because release() clears it from another thread while run() and the socket
     * callbacks read it.
     */
    private volatile boolean isRunning;
    private MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private ByteBuffer[] inputBuffers;

    private Context mContext;
    /**
     * Counts rendered frames; it is used only to log the first one and is reset when the codec is
     * torn down.
     */
    private int showOneFrame = 0;
    /**
     * Counts codec IllegalStateExceptions; a reconnect is requested only while it is below 2, so
     * there are at most two reconnect calls before it is reset.
     */
    private int recNum = 0;
    private int mWidth;
    private int mHeight;

    /**
     * Number of retries of decoder creation so far; reset to 0 whenever a decoder starts.
     */
    private int setDeCodecNum = 0;

    /**
     * Run on a fresh thread by OnError. It waits 200 ms and then takes the same lock as release(),
     * so a release that has already run makes it skip re-registering with the socket singleton.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            synchronized (H264Consumer.this) {
                if (isRunning && mSurface != null && mSurface.isValid()) {
                    LogWriter.d(TAG, "MulticastReceiveSocket 重新连接");
                    mReceiveSocket = MulticastReceiveSocket.getInstance();
                    mReceiveSocket.setOnDataReceiver(H264Consumer.this);//设置接收回调
                }
            }
        }
    };

    public H264Consumer(Surface surface) {
        mContext = InteractionApplication.App;
        mSurface = surface;
        mHeight = GlobalConfig.sApplication.getResolutionByLevel().getBroadcast_height();
        JLogUtils.d("=====================高度======================"+ GlobalConfig.sApplication.getResolutionByLevel().getBroadcast_height());
        mQueue = new ConcurrentLinkedQueue<byte[]>();
        mReceiveSocket = MulticastReceiveSocket.getInstance();
        mReceiveSocket.setOnDataReceiver(this);//设置接收回调
        int[] sizes = ScreenSurfaceView.getViewSize();
        mDirtyRect = new Rect(0,0,sizes[0],sizes[1]);
        // The decoder is created before isRunning is set, so packets arriving meanwhile do not
        // create a second one; the decode thread starts afterwards.
        setDeCodec();
        isRunning = true;
        start();   // 视频解码
    }

    public void setDeCodec() {
        if (mMediaCodec != null) {
            try {
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            } catch (Exception e) {
                LogWriter.d(TAG,"setDeCodec异常"+e.toString());
            }
        }
        try {
            LogWriter.d(TAG,"注册解码器");
            Point point = new Point();
            WindowManager m = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            Display d = m.getDefaultDisplay();
            d.getRealSize(point);
            float screenAspectRatio = (float) point.x
                    / (float) point.y;
            // Width follows the screen's aspect ratio: broadcast height 720 on a 1920x1080 display
            // gives (int)(720 * 1.777...) = 1280.
            mWidth = (int) (mHeight * screenAspectRatio);
            mMediaCodec = DeCodecManager.getMediaDeCodec(SharedUtils.getCodecType());
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            mMediaCodec.configure(format, mSurface, null, 0);
            mMediaCodec.start();
            setDeCodecNum = 0;
            // Indexes returned by dequeueInputBuffer point into this array, so it must be
            // refreshed every time a new codec is started.
            inputBuffers = mMediaCodec.getInputBuffers();
        } catch (Exception e) {
            // Retries recursively only when no codec object was obtained, up to five more
            // attempts; a failure in configure or start after the codec exists is only logged.
            if (mMediaCodec == null) {
                if (setDeCodecNum < 5) {
                    LogWriter.e(TAG, "创建解码器失败:" + e.getMessage() + "重新连接 " + setDeCodecNum + "次");
                    setDeCodecNum++;
                    setDeCodec();
                }
            }
        }
    }

    @Override
    public void run() {
        super.run();
        while (isRunning) {
            byte[] buf = mQueue.poll();
            if (buf != null) {
                // Packets polled while the surface is invalid are dropped, not put back in the
                // queue.
                if (mSurface.isValid()) {
                    feedDeCodecData(buf);
                }
            }
            try {
                // The 1 ms pause keeps the loop from spinning flat out when the queue is empty.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The codec is owned by this thread after the loop ends; the queue and counters are reset
        // only if a codec was still present.
        if (mMediaCodec != null) {
            try {
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            } catch (Exception e) {
                LogWriter.d(TAG,"MediaCodec停止异常"+e.toString());
            }
            mQueue.clear();
            showOneFrame = 0;
            recNum = 0;
        }
    }

    /***
     * 解码显示
     * @param data h264 码流
     */
    private void feedDeCodecData(byte[] data) {
        // The length check guarantees that data[4], the NAL header after a four-byte start code,
        // exists.
        if (mMediaCodec == null || data == null || data.length < 5) {
            return;
        }
        int outputBufferIndex = 0;
        int inputBufferIndex = 0;
        try {
            inputBufferIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            Log.d(TAG,"inputBufferIndex"+inputBufferIndex);
        } catch (IllegalStateException e) { //状态错误异常
            LogWriter.d(TAG,"状态异常 dequeueInputBuffer "+e.toString());
            // After two reconnect requests, further state errors only increment the counter; the
            // packet is dropped in every case.
            if (recNum < 2) {
                ReconnectUtil.reconnect(mContext,InteractionApplication.sInstance.getBroadName());
            }
            recNum ++;
            return;
        }
        // A negative index means no input buffer was free within the timeout, and the packet is
        // then discarded.
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            // The slot is returned to the codec as an empty buffer so it is not left dequeued; the
            // oversized packet is dropped.
            if (data.length > inputBuffer.remaining()) {
                LogWriter.d(TAG, "数据长度超出输入缓冲区 " + data.length);
                mMediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
                return;
            }
            inputBuffer.put(data);
            // Only the first NAL unit decides the flag: an array fused as SPS plus frame reads as
            // type 7 and is queued as codec config.
            byte h264Type = data[4];
            int type = h264Type & 0x1F;
            switch (type) {
                case SPS_FRAME:
                case PPS_FRAME:
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                    break;
                case KEY_FRAME:
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, 0, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                    break;
                default:
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, 0, 0);
                    break;
            }
            try {
                // The first output wait blocks up to 100 ms and later drains use timeout 0. Any
                // negative result, such as try-again or format-changed, ends the drain without
                // further handling.
                outputBufferIndex = mMediaCodec.dequeueOutputBuffer(info, TIMEOUT_USEC);
                Log.d(TAG,"outputBufferIndex"+outputBufferIndex);
            } catch (IllegalStateException e) { //状态错误异常
                LogWriter.d(TAG,"状态异常 dequeueOutputBuffer "+e.toString());
                if (recNum < 2) {
                    ReconnectUtil.reconnect(mContext,InteractionApplication.sInstance.getBroadName());
                }
                recNum ++;
                return;
            }
            while (outputBufferIndex >= 0) {
                try {
                    // Output is rendered to the surface (render=true) only while the surface is
                    // valid; otherwise the index is not released before the next dequeue.
                    if (mSurface.isValid()) {
                        if (showOneFrame == 0) {
                            LogWriter.d(TAG, "显示第一帧画面");
                        }
                        mMediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                        showOneFrame++;
                    }
                    outputBufferIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
                } catch (IllegalStateException e) { //状态错误异常
                    LogWriter.d(TAG,"状态异常 outputBufferIndex "+e.toString());
                    if (recNum < 2) {
                        ReconnectUtil.reconnect(mContext,InteractionApplication.sInstance.getBroadName());
                    }
                    recNum ++;
                    return;
                }
            }
        }
    }

    /**
     * Synchronized with mRunnable so a pending reconnect sees isRunning false and does not
     * re-register. The codec itself is released by run() once its loop sees the flag.
     */
    public synchronized void release() {
        LogWriter.d(TAG,"销毁解码器");
        isRunning = false;
        if (mReceiveSocket != null) {
            mReceiveSocket.close();
            mReceiveSocket = null;
        }
    }

    @Override
    public void OnSuccess() {
        // Forces a fresh configuration after each (re)connect: frames are not queued until a new
        // SPS/PPS arrives.
        mSPS = null;
        LogWriter.e(TAG,"MulticastReceiveSocket 连接成功");
    }

    @Override
    public void OnReceiveBitmap(byte[] bytes) {
        // Runs on the socket callback thread, separate from the decoder queue; the bitmap is drawn
        // scaled into mDirtyRect and recycled afterwards.
        Bitmap bimap = ByteUtil.bytes2Bimap(bytes);
        if (bimap == null) {
            return;
        }
        Canvas canvas = mSurface.lockCanvas(mDirtyRect);
        if (canvas != null) {
            canvas.drawBitmap(bimap,null,mDirtyRect,null);
            mSurface.unlockCanvasAndPost(canvas);
        }
        bimap.recycle();
    }

    @Override
    public void onBaseLineReceive(byte[] bytes) {
        if (bytes == null || bytes.length < 5) {
            return;
        }
        // Lazily creates the decoder, but only once the constructor has set isRunning.
        if (mMediaCodec == null && isRunning) {
            setDeCodec();
        }
        byte h264Type = bytes[4];
        int type = h264Type & 0x1F;
        switch (type) {
            case SPS_FRAME:
            case PPS_FRAME:
                mSPS = bytes;
                break;
            default:
                if (mSPS != null) {
                    byte[] newbytes = ByteUtil.fuseByte(mSPS,bytes);
                    mQueue.add(newbytes);
                }
                break;
        }
    }

    @Override
    public void onMainReceive(byte[] bytes) {
        if (bytes == null || bytes.length < 5) {
            return;
        }
        if (mMediaCodec == null && isRunning) {
            setDeCodec();
        }
        byte h264Type = bytes[4];
        int type = h264Type & 0x1F;
        if (pps != null && sps != null) {
            mSPS = ByteUtil.fuseByte(sps,pps);
        }
        switch (type) {
            case SPS_FRAME:
                sps = bytes;
                break;
            case PPS_FRAME:
                pps = bytes;
                break;
            case KEY_FRAME:
                if (mSPS != null) {
                    byte[] newbytes = ByteUtil.fuseByte(mSPS,bytes);
                    sps = null;
                    pps = null;
                    mQueue.add(newbytes);
                }
                break;
            default:
                if (mSPS != null) {
                    mQueue.add(bytes);
                }
                break;

        }
    }

    @Override
    public void OnError() {
        LogWriter.e(TAG,"MulticastReceiveSocket 连接出错回调");
        if (mSurface != null && mSurface.isValid()) {
            Thread thread = new Thread(mRunnable);
            thread.start();
        }
    }
}
