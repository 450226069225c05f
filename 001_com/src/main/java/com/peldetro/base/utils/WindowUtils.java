package com.peldetro.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Makes the dialog cover the whole screen, with status and navigation bars hidden. A dialog whose context is not
     * an activity's (one of a service, or of another overlay dialog) has no window token for an application window:
     * it gets the overlay type of the service's other dialogs (GlobalConfig.DIALOG_WINDOW_TYPE), so it opens above
     * the screen that opened it.
     */
    public static void setDialogFullScreenWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity) && window.getAttributes().type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW) {
            window.setType(LayoutParamsUtils.adaptWindowsType(WindowManager.LayoutParams.TYPE_PRIORITY_PHONE));
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * Full screen as above, shown in a window of the given type (e.g. TYPE_SYSTEM_ALERT, for a
     * dialog shown from a service). From Android 8 the system overlay types become
     * TYPE_APPLICATION_OVERLAY, the only overlay type apps may use there.
     */
    public static void setDialogFullScreenWindow(Dialog dialog, int windowType) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && (windowType == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                || windowType == WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
                || windowType == WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                || windowType == WindowManager.LayoutParams.TYPE_PHONE)) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        window.setType(windowType);
        setDialogFullScreenWindow(dialog);
    }

    /**
     * Colours the status bar.
     */
    public static void setWindowBarColor(Window window, int color) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
