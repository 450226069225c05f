/*
 * A SurfaceView drawn on top of its window with a translucent pixel format. It records its size in
 * a static array shared by every instance and hands its Surface to an H264Consumer once the
 * surface is created. stopConnect clears the drawable flag and releases that consumer.
 */
package com.cyvivo.pushscreen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyvivo.pushscreen.h264.H264Consumer;

public class ScreenSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Index 0 holds the longer side and index 1 the shorter, so a 1080x1920 view stores {1920,
     * 1080}; it stays {0, 0} until a surface is created.
     */
    private static int[] mSurfaceResolution = {0, 0};
    private Context mContext = null;
    private String tag = "ScreenSurfaceView";
    private boolean mCanBeDrawn = false;// surface是否可以draw
    private Surface mSurface;
    private SurfaceHolder mSurfaceHolder = null;

    public ScreenSurfaceView(Context context) {
        super(context);
        mContext = context;
        initResource();
    }

    public ScreenSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initResource();
    }

    public ScreenSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initResource();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCanBeDrawn = true;
        // The view is laid out by now (in the constructor its size is still 0x0); the consumer
        // reads the size for its bitmap frames.
        mSurfaceResolution[0] = Math.max(getWidth(), getHeight());
        mSurfaceResolution[1] = Math.min(getWidth(), getHeight());
        // At most one consumer exists at a time; after stopConnect nulls it, the next
        // surfaceCreated builds a new one on the same Surface object.
        if(mConsumer == null){
            mConsumer = new H264Consumer(mSurface);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void initResource() {
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        int w = getWidth();
        int h = getHeight();
        if (w > h) {
            mSurfaceResolution[0] = w;
            mSurfaceResolution[1] = h;
        } else {
            mSurfaceResolution[0] = h;
            mSurfaceResolution[1] = w;
        }
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        // The holder's Surface is fetched here, before it is valid, and only passed to the
        // consumer from surfaceCreated.
        mSurface = getHolder().getSurface();
    }


    public boolean getCanBeDrawn() {
        return mCanBeDrawn;
    }

    private H264Consumer mConsumer;
    public void stopConnect() {
        // The flag is cleared before release so getCanBeDrawn reports false during teardown; a
        // second call only logs, since the consumer is already null.
        mCanBeDrawn = false;
        Log.d(tag, "stopConnect");
        if (null != mConsumer) {
            mConsumer.release();
            mConsumer = null;
        }
    }

    /**
     * Returns the shared array itself, so a caller writing into it changes the size seen by all
     * callers.
     */
    public static int[] getViewSize() {
        return mSurfaceResolution;
    }


}
