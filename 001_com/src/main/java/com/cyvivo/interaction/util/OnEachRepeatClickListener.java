/*
 * Base click listener that passes at most one click per 1000 ms to onEachRepeatClick and shows a
 * do-not-click-fast toast for clicks inside that window. One instance shares a single window
 * across every view it is attached to.
 */
package com.cyvivo.interaction.util;

import android.view.View;

import com.cyvivo.interaction.R;

import java.util.Calendar;

//单个按钮防快速点击
public abstract class OnEachRepeatClickListener implements View.OnClickListener {
    /**
     * 两次点击按钮之间的点击间隔不能少于1000毫秒
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at 1 lets the first click pass, because the current epoch time minus 1 is far above
     * 1000.
     */
    private long mLastClickTime = 1;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The test is strictly greater, so a click exactly 1000 ms after the last accepted one is
        // still rejected. A rejected click does not restart the window.
        if (currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
            onEachRepeatClick(v);
        }else {
            //如果不满足，就不让点击并且弹土司提示
            DialogToastUtil.showDialogToast(v.getContext(),R.string.do_not_click_fast);
        }
    }

    public abstract void onEachRepeatClick(View v);
}
