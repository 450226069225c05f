/*
 * Click listener that passes a click on to onNoDoubleClick only when more than 1000 ms have passed
 * since the last accepted click on the same view. Click times are kept per view in a map; a click
 * that comes too soon shows a do-not-click-fast toast instead.
 */
package com.peldetro.base.app;

import android.view.View;

import com.peldetro.base.R;
import com.peldetro.base.utils.DialogToastUtil;

import java.util.Calendar;
import java.util.HashMap;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long mLastClickTime;
    private HashMap<View ,Long> mMap=new HashMap<>();
    {
        mLastClickTime=1;
    }
    @Override
    public void onClick(View v) {
        if (mMap.get(v)!=null){
            mLastClickTime=mMap.get(v);
        } else {
            // A view never clicked before uses time 1, so its first click always passes.
            mLastClickTime=1;
        }
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Example: after a click accepted at 5000, a click at 5800 is refused and does not reset
        // the stored time, while one at 6001 is accepted.
        if (currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
            mMap.put(v,currentTime);
            onNoDoubleClick(v);
        } else {
            DialogToastUtil.showDialogToast(R.string.do_not_click_fast);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
