/*
 * Captures the screen through CaptureScreen, draws each captured bitmap onto the input Surface of
 * an AVC encoder, and passes the encoded NAL units to an OnEncodeDataListener. The constructor
 * configures the encoder and creates its surface before starting the thread. run() then starts
 * capture with this object as the bitmap listener and drains encoder output in
 * recordVirtualDisplay. When draining stops, capture, listener, codec and surface are released in
 * that order. In bitmap codec mode, captured bitmaps bypass the encoder and go to onBitmapResult
 * instead.
 */
package com.cyvivo.pushscreen.h264;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Base64;
import android.view.Surface;

import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.pushscreen.util.ByteUtil;
import com.quavolin.logreport.save.imp.LogWriter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 生产者
 * 截屏编码,传递数据,释放资源等工作
 */

public class H264Producer extends Thread implements OnBitmapAvailableListener{

    private static final String TAG = "H264Producer";
    /**
     * Zero makes dequeueOutputBuffer return at once, so the drain loop polls without blocking.
     */
    private static final int TIMEOUT_USEC = 0;
    /**
     * Defaults that the constructor replaces with CaptureScreen's size.
     */
    private int mWidth = 1280;
    private int mHeight =  720;
    /**
     * Volatile because interrupt(), called from another thread, clears it to end the drain loop.
     */
    private volatile boolean isRunning = true;
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec mMediaCodec;
    private InteractionApplication mApplication = InteractionApplication.sInstance;

    private OnEncodeDataListener mDataListener; // 编码完成回调
    private CaptureScreen mCaptureScreen;
    /**
     * Capture rate given to CaptureScreen and used for the final wait; the encoder's
     * KEY_FRAME_RATE is set separately to 25.
     */
    private int mFramerate = 5;
    private byte[] mPPS;
    private byte[] mSPS;
    /**
     * SPS followed by PPS from the encoder's output format; it is sent ahead of every key frame so
     * a receiver can start decoding at any key frame.
     */
    private byte[] mDataHeader;
    private Surface mSurface;
    private Rect mRect;
    private Paint mPaint;
    private ConcurrentLinkedQueue<byte[]> mQueue; //队列

    public H264Producer(OnEncodeDataListener listener) {
        mCaptureScreen = CaptureScreen.getInstance();
        mCaptureScreen.setFramerate(mFramerate);
        mCaptureScreen.setHeight(mApplication.getResolutionByLevel().getBroadcast_height());
        JLogUtils.d("=====================高度======================"+ mApplication.getResolutionByLevel().getBroadcast_height());
        // Width and height are read only after the height is set on CaptureScreen, so the encoder
        // and mRect use the capture size.
        mWidth = mCaptureScreen.getWidth();
        mHeight = mCaptureScreen.getHeight();
        mDataListener = listener;
        mRect = new Rect(0,0,mWidth,mHeight);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);
        mQueue = new ConcurrentLinkedQueue<byte[]>();
        configureVideo();
        start();
    }

    private boolean isTeacher() {
        return mApplication.getUserType() == 1;
    }

    @Override
    public void run() {
        super.run();
        // Registers this object for onAvailable callbacks; the thread then stays in the drain loop
        // until it is stopped.
        mCaptureScreen.startVirtual(this);
        // 循环取出编码数据
        recordVirtualDisplay();
    }
    /***
     * 注册编码器
     */
    private void configureVideo(){
        // Input is fed by drawing on the surface from createInputSurface, which must be called
        // after configure and before start, not by queueing input buffers.
        LogWriter.d(TAG,"configureVideo");
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
        // 码率
        format.setInteger(MediaFormat.KEY_BIT_RATE, mApplication.getResolutionByLevel().getBroadcast_bitrate());
        JLogUtils.d("=====================码率======================"+ mApplication.getResolutionByLevel().getBroadcast_bitrate());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        // 码率模式 CBR
        format.setInteger(MediaFormat.KEY_BITRATE_MODE,MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        // 颜色格式 Surface 输入
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // 关键帧间隔 1
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            LogWriter.d(TAG,"使用编码器类型："+mMediaCodec.getCodecInfo().getName());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
    }
    //执行编码截屏显示
    private void recordVirtualDisplay() {
        LogWriter.d(TAG,"recordVirtualDisplay");
        while (isRunning) {
            int index = -1;
            try {
                index = mMediaCodec.dequeueOutputBuffer(mBufferInfo,
                        TIMEOUT_USEC);
            } catch (IllegalStateException e) {
                LogWriter.d(TAG,"状态异常 dequeueOutputBuffer "+e.toString());
                // A state error ends encoding, and control falls through to the release step.
                break;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // For AVC encoders the output format carries SPS in csd-0 and PPS in csd-1; each
                // is copied over its full buffer capacity.
                MediaFormat mediaFormat = mMediaCodec.getOutputFormat();
                ByteBuffer spsb = mediaFormat.getByteBuffer("csd-0");
                mSPS = new byte[spsb.capacity()];
                spsb.get(mSPS, 0, mSPS.length);
                String sps = Base64.encodeToString(mSPS,
                        Base64.NO_WRAP);

                ByteBuffer ppsb = mediaFormat.getByteBuffer("csd-1");
                mPPS = new byte[ppsb.capacity()];
                ppsb.get(mPPS, 0, mPPS.length);
                String pps = Base64.encodeToString(mPPS,
                        Base64.NO_WRAP);
                mDataHeader = ByteUtil.fuseByte(mSPS,mPPS); //拼接数组
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
            } else if (index >= 0) {
                // Contents are copied out before releaseOutputBuffer, because the buffer may not
                // be read after it is released.
                encodeToVideoTrack(index); //生成数据
                try {
                    mMediaCodec.releaseOutputBuffer(index, false);
                } catch (IllegalStateException e) {
                    LogWriter.d(TAG,"状态异常 releaseOutputBuffer "+e.toString());
                    break;
                }
            }
        }
        // With mFramerate 5 the pause is 1100/5 = 220 ms; releaseVirtual runs in finally, so
        // resources are freed even if the sleep is interrupted.
        try {
            // 等待编码延迟
            Thread.sleep(1100/mFramerate);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }finally {
            releaseVirtual();
        }
    }
    /***
     * 传递数据
     * @param index
     */
    private void encodeToVideoTrack(int index) {
        // Codec-config buffers are zeroed and not sent, because the header is sent from
        // mDataHeader instead.
        byte[] mFrameData = new byte[mBufferInfo.size];
        ByteBuffer outputBuffer = mMediaCodec.getOutputBuffer(index);
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            mBufferInfo.size = 0; //配置数据不发送
        }
        if (mBufferInfo.size == 0) {
            outputBuffer = null;
        }
        if (outputBuffer != null) {
            // Position and limit restrict the copy to the valid bytes the encoder reported.
            outputBuffer.position(mBufferInfo.offset);
            outputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
            outputBuffer.get(mFrameData, 0, mBufferInfo.size);
            if (mDataListener == null) {
                return;
            }
            // 获取哪一帧 = 5IDR frame
            byte h264Type = mFrameData[4];
            int type = h264Type & 0x1F;
            if (type == 5) {//关键帧,拼接首部数据
                // The header goes out as a separate onEncode call just before the key frame.
                mDataListener.onEncode(mDataHeader);
            }
            mDataListener.onEncode(mFrameData);
        }
    }
    /**
     * Capture is stopped first so no more frames are drawn onto the surface; the codec is stopped
     * before its input surface is released.
     */
    private void releaseVirtual(){
        LogWriter.d(TAG,"releaseVirtual");
        if (mCaptureScreen != null) {
            mCaptureScreen.stop();
        }
        if (mDataListener != null) {
            mDataListener.onClose();
            mDataListener = null;
        }
        if (mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    public void interrupt() {
        // Also clears isRunning, so the drain loop exits at its next check; an interrupt during
        // the final sleep cuts the wait short.
        super.interrupt();
        isRunning = false;
    }

    @Override
    public void onAvailable(Bitmap bitmap) {
        if (bitmap == null) return;
        // After release the surface is null, so late frames are recycled and dropped.
        if (mSurface == null){
            bitmap.recycle();
            return;
        }
        if (mApplication.codecTypeIsBitmap()) {
            mDataListener.onBitmapResult(bitmap);
        } else {
            Canvas canvas = mSurface.lockCanvas(mRect);
            if (canvas != null) {
                canvas.drawRect(mRect,mPaint);
                canvas.drawBitmap(bitmap,null,mRect,null);
                mSurface.unlockCanvasAndPost(canvas);
            }
        }
        // Recycled on every path once handled, including after onBitmapResult, so a listener must
        // copy the bitmap if it needs it later.
        bitmap.recycle();
    }
}
