package com.lee.player.core.ui;

import android.content.Context;
import android.view.Gravity;

import com.lee.player.core.controller.BaseVideoController;

/**
 * Audio controls: there is no picture, so the title stands in the middle of a dark page and the
 * play bar always shows.
 */
public class StandardAudioController extends BaseVideoController {

    public StandardAudioController(Context context) {
        super(context);
        setBackgroundColor(0xFF202830);
        mTitle.setBackgroundColor(0);
        mTitle.setGravity(Gravity.CENTER);
        LayoutParams params = (LayoutParams) mTitle.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.bottomMargin = 160;
        mTitle.setLayoutParams(params);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
