package com.lee.player.core.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.lee.player.core.controller.BaseVideoController;

import java.io.IOException;

/**
 * Plays a URL or file with android.media.MediaPlayer; the picture is shown on a SurfaceView that
 * keeps the video's aspect ratio, and the controller lies on top.
 */
public class VideoView extends FrameLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "VideoView";
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = 5;

    private final RenderView mRenderView;
    private SurfaceHolder mHolder;
    private MediaPlayer mPlayer;
    private BaseVideoController mController;
    private String mUrl;
    private int mState = STATE_IDLE;
    /**
     * Whether playback begins once preparing is done; pause() during preparing clears it.
     */
    private boolean mPlayWhenPrepared = true;
    private int mVideoWidth;
    private int mVideoHeight;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mRenderView = new RenderView(context);
        mRenderView.getHolder().addCallback(this);
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoController(BaseVideoController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.onPlayStateChanged(mState);
        }
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Opens the URL and plays it; when paused or finished it plays on (from the start after the
     * end); after an error it opens the URL again.
     */
    public void start() {
        if (mState == STATE_PAUSED || mState == STATE_COMPLETED) {
            mPlayer.start();
            setState(STATE_PLAYING);
            return;
        }
        if (mState == STATE_ERROR) {
            releasePlayer();
        }
        if (mPlayer != null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        if (mHolder != null) {
            mPlayer.setDisplay(mHolder);
        }
        mPlayWhenPrepared = true;
        try {
            mPlayer.setDataSource(getContext(), Uri.parse(mUrl));
            mPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "open " + mUrl + " failed: " + e);
            setState(STATE_ERROR);
        }
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mPlayer.pause();
            setState(STATE_PAUSED);
        } else if (mState == STATE_PREPARING) {
            mPlayWhenPrepared = false;
        }
    }

    public void resume() {
        if (mState == STATE_PAUSED) {
            start();
        } else if (mState == STATE_PREPARING) {
            mPlayWhenPrepared = true;
        }
    }

    public void release() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    /**
     * This player has no full-screen mode to leave, so Back is left to the screen.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    /**
     * In milliseconds; 0 while nothing is prepared.
     */
    public int getDuration() {
        return hasMedia() ? mPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return hasMedia() ? mPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int position) {
        if (hasMedia()) {
            mPlayer.seekTo(position);
        }
    }

    private boolean hasMedia() {
        return mPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSED || mState == STATE_COMPLETED);
    }

    private void setState(int state) {
        mState = state;
        setKeepScreenOn(state == STATE_PLAYING);
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mPlayWhenPrepared) {
            mp.start();
            setState(STATE_PLAYING);
        } else {
            setState(STATE_PAUSED);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "play error " + what + "/" + extra);
        setState(STATE_ERROR);
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        mRenderView.requestLayout();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }

    /**
     * Takes the largest size of the video's aspect ratio that fits the room given.
     */
    private class RenderView extends SurfaceView {
        RenderView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if ((long) mVideoWidth * height > (long) width * mVideoHeight) {
                    height = (int) ((long) width * mVideoHeight / mVideoWidth);
                } else {
                    width = (int) ((long) height * mVideoWidth / mVideoHeight);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
