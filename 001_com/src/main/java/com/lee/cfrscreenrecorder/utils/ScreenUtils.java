package com.lee.cfrscreenrecorder.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.WindowManager;

/**
 * Screen facts for the recorder's overlay windows.
 */
public class ScreenUtils {

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    /**
     * Size of a framework dimension in pixels, 0 when the system has none.
     */
    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * From Android 8 TYPE_APPLICATION_OVERLAY is the only window type an app may put above other
     * apps; before it TYPE_PHONE.
     */
    @SuppressWarnings("deprecation")
    public static void adaptAndroidO(WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    /**
     * True in landscape.
     */
    public static boolean isScreenChange(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
