/*
 * Shows toasts in two ways: styled Toasty toasts built on the application context, and one reused
 * toast with the item_toast layout centred on screen. The Toasty methods cancel the previous toast
 * held in sInstance before showing a new one, so quick successive messages replace each other
 * instead of queueing. showToast creates its toast on first use and afterwards only changes the
 * text of the R.id.toast view.
 */
package com.peldetro.base.utils;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.peldetro.base.R;
import com.peldetro.base.app.BaseApplication;

import es.dmoral.toasty.Toasty;

public class ToastUtils {
    /**
     * Custom-layout toast shared by all showToast calls; null until the first call.
     */
    private static Toast mToast = null;
    /**
     * Last Toasty toast shown, kept so that the next one can cancel it.
     */
    private static Toast sInstance;

    public static void showSuccessToast(String message) {
        Application context = BaseApplication.getContext();
        if (sInstance != null) {
            sInstance.cancel();
        }
        sInstance = Toasty.success(context, message, Toast.LENGTH_SHORT, true);
        sInstance.show();
    }

    public static void showInfoToast(String message) {
        Application context = BaseApplication.getContext();
        if (sInstance != null) {
            sInstance.cancel();
        }
        sInstance = Toasty.info(context, message, Toast.LENGTH_SHORT, true);
        sInstance.show();
    }

    public static void showErrorToast(String message) {
        Application context = BaseApplication.getContext();
        if (sInstance != null) {
            sInstance.cancel();
        }
        sInstance = Toasty.error(context, message, Toast.LENGTH_SHORT, true);
        sInstance.show();
    }

    public static void showWarningToast(String message) {
        Application context = BaseApplication.getContext();
        if (sInstance != null) {
            sInstance.cancel();
        }
        sInstance = Toasty.warning(context, message, Toast.LENGTH_SHORT, true);
        sInstance.show();
    }

    /**
     * Same as showInfoToast but with Toast.LENGTH_LONG.
     */
    public static void showLongInfoToast(String message) {
        Application context = BaseApplication.getContext();
        if (sInstance != null) {
            sInstance.cancel();
        }
        sInstance = Toasty.info(context, message, Toast.LENGTH_LONG, true);
        sInstance.show();
    }

    /**
     * The Activity is used only for its application context, so the cached toast holds no
     * reference to the Activity; layout, gravity and duration are set once, when the toast is
     * created.
     */
    public static void showToast(Activity context, String text) {
        if (mToast != null) {
            View inflate = mToast.getView();
            TextView textView = inflate.findViewById(R.id.toast);
            textView.setText(text);
        } else {
            mToast = new Toast(context.getApplicationContext());
            View inflate = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_toast, null);
            TextView textView = inflate.findViewById(R.id.toast);
            textView.setText(text);
            mToast.setView(inflate);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.show();
    }

}
