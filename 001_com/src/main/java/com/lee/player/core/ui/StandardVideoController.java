package com.lee.player.core.ui;

import android.content.Context;
import android.view.View;

import com.lee.player.core.controller.BaseVideoController;

/**
 * Video controls. The bars show once addDefaultControlComponent has put them in place; with
 * setEnableInNormal(true) a tap on the picture shows or hides them, and while playing they hide
 * by themselves after a few seconds.
 */
public class StandardVideoController extends BaseVideoController {
    private static final int HIDE_DELAY_MS = 4000;
    private boolean mHasControls;
    private boolean mEnableInNormal;
    private final Runnable mHideControls = () -> showControls(false);

    public StandardVideoController(Context context) {
        super(context);
        showControls(false);
        setOnClickListener(v -> {
            if (mEnableInNormal) {
                showControls(mBottomBar.getVisibility() != View.VISIBLE);
            }
        });
    }

    /**
     * Puts in the title bar (with this title) and the play bar.
     */
    public void addDefaultControlComponent(String title) {
        mTitle.setText(title);
        mHasControls = true;
        showControls(true);
    }

    public void setEnableInNormal(boolean enableInNormal) {
        mEnableInNormal = enableInNormal;
        showControls(mHasControls);
    }

    private void showControls(boolean show) {
        removeCallbacks(mHideControls);
        int visibility = show && mHasControls ? View.VISIBLE : View.GONE;
        mTitle.setVisibility(visibility);
        mBottomBar.setVisibility(visibility);
        if (visibility == View.VISIBLE && mEnableInNormal && mPlayer != null && mPlayer.isPlaying()) {
            postDelayed(mHideControls, HIDE_DELAY_MS);
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        super.onPlayStateChanged(state);
        // A change of state (started, paused, ended) shows the bars again.
        showControls(true);
    }
}
