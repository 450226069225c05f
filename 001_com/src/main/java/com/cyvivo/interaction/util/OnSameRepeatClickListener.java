/*
 * Works like OnEachRepeatClickListener, but stores the last accepted click time per view in a map.
 * One instance shared by several views therefore throttles each view on its own 1000 ms window.
 */
package com.cyvivo.interaction.util;

import android.view.View;

import com.cyvivo.interaction.R;

import java.util.Calendar;
import java.util.HashMap;

//单个按钮防快速点击
public abstract class OnSameRepeatClickListener implements View.OnClickListener {
    /**
     * 两次点击按钮之间的点击间隔不能少于1000毫秒
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    //集合用来存点击监听的控件以及时间
    private HashMap<View, Long> mMap = new HashMap<>();
    /**
     * Scratch value loaded from the map on each click; it has no meaning between clicks.
     */
    private long mLastClickTime = 1;

    @Override
    public void onClick(View v) {
        // A view not yet in the map gets 1, so its first click always passes.
        if (mMap.get(v) != null) {//一开始点击的时候，HashMap中无数据，会发生空指针异常
            mLastClickTime = mMap.get(v);
        } else {
            mLastClickTime = 1;
        }
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
            // Only accepted clicks record a time. The map keeps a reference to every view ever
            // clicked for as long as the listener lives.
            mMap.put(v, currentTime);
            onSameRepeatClick(v);
        } else {
            DialogToastUtil.showDialogToast(v.getContext(), R.string.do_not_click_fast);
        }
    }

    public abstract void onSameRepeatClick(View v);
}
