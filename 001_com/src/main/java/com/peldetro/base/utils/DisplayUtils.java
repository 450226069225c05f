package com.peldetro.base.utils;

import android.content.Context;

public class DisplayUtils {

    /**
     * Pixels to scaled pixels (sp), rounded, for TextView.setTextSize.
     */
    public static int px2sp(Context context, float pxValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scaledDensity + 0.5f);
    }
}
