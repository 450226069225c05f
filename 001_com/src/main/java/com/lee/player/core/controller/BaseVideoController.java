package com.lee.player.core.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lee.player.core.player.VideoView;

import java.util.Locale;

/**
 * Controls laid over a VideoView: a title bar, a status line in the middle (loading, error, end)
 * and a bottom bar with play/pause, the played time, a seek bar and the length.
 */
public abstract class BaseVideoController extends FrameLayout {
    private static final int BAR_COLOR = 0x99000000;

    protected VideoView mPlayer;
    protected final TextView mTitle;
    protected final LinearLayout mBottomBar;
    private final TextView mStatus;
    private final Button mPlayButton;
    private final TextView mPosition;
    private final TextView mDuration;
    private final SeekBar mSeekBar;
    private boolean mDragging;

    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mPlayer != null && mPlayer.isPlaying()) {
                postDelayed(this, 500);
            }
        }
    };

    public BaseVideoController(Context context) {
        super(context);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(18);
        mTitle.setBackgroundColor(BAR_COLOR);
        mTitle.setPadding(24, 16, 24, 16);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mStatus = new TextView(context);
        mStatus.setTextColor(Color.WHITE);
        mStatus.setTextSize(16);
        addView(mStatus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mBottomBar = new LinearLayout(context);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.setBackgroundColor(BAR_COLOR);
        mBottomBar.setPadding(16, 8, 16, 8);
        mPlayButton = new Button(context);
        mPlayButton.setOnClickListener(v -> togglePlay());
        mBottomBar.addView(mPlayButton);
        mPosition = timeView(context);
        mBottomBar.addView(mPosition);
        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mPosition.setText(format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                if (mPlayer != null) {
                    mPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
        mBottomBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mDuration = timeView(context);
        mBottomBar.addView(mDuration);
        addView(mBottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView timeView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setPadding(12, 0, 12, 0);
        view.setText(format(0));
        return view;
    }

    private static String format(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setMediaPlayer(VideoView player) {
        mPlayer = player;
    }

    protected void togglePlay() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    /**
     * Called by the VideoView with its STATE_* value.
     */
    public void onPlayStateChanged(int state) {
        mPlayButton.setText(state == VideoView.STATE_PLAYING ? "暂停" : "播放");
        String status = "";
        if (state == VideoView.STATE_PREPARING) {
            status = "加载中…";
        } else if (state == VideoView.STATE_ERROR) {
            status = "播放出错，点击播放重试";
        } else if (state == VideoView.STATE_COMPLETED) {
            status = "播放结束";
        }
        mStatus.setText(status);
        removeCallbacks(mProgressUpdater);
        if (state == VideoView.STATE_IDLE) {
            mSeekBar.setProgress(0);
            mPosition.setText(format(0));
        } else {
            mProgressUpdater.run();
        }
    }

    private void updateProgress() {
        if (mPlayer == null || mDragging) {
            return;
        }
        int duration = mPlayer.getDuration();
        if (duration <= 0) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        mPosition.setText(format(position));
        mDuration.setText(format(duration));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mProgressUpdater);
    }
}
