/*
 * Shows short text messages in one shared overlay dialog near the bottom of the screen, which
 * hides itself after a delay. Each overload resolves its text and ends in the four-argument
 * method. That method reapplies the window settings and content on every call, shows the dialog,
 * cancels any pending hide and schedules a new one. Because the Handler and hide task are static,
 * a newer message gets its full delay instead of being cut short by an older timer.
 */
package com.cyvivo.interaction.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.peldetro.base.utils.LayoutParamsUtils;
import com.cyvivo.interaction.R;
import com.quavolin.logreport.save.imp.LogWriter;

public class DialogToastUtil {

    /**
     * Created on the first show with that call's Context and reused for every later message.
     */
    private static Dialog mDialog;
    /**
     * A no-argument Handler binds to the Looper of the thread that first loads this class, and the
     * hide task runs there.
     */
    private static Handler mHandler = new Handler();
    private static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The showing check makes a hide after some other dismissal do nothing. Failures
                // are only logged.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                LogWriter.d("dialog", "showDialogToast interaction2 Exception :" + e.getMessage());
            }
        }
    };


    public static void showDialogToast(final Context ctx, int text) {
        showDialogToast(ctx, ctx.getResources().getString(text));
    }

    /**
     * The fill resource's string is substituted into the format placeholders of the text resource.
     */
    public static void showDialogToast(Context ctx, int text, int fill) {
        String filling = ctx.getResources().getString(fill);
        showDialogToast(ctx, ctx.getResources().getString(text, filling));
    }

    public static void showDialogToast(Context ctx, CharSequence text) {
        // Default display time is 3000 ms.
        showDialogToast(ctx, text, 3000);
    }

    public static void showDialogToast(Context ctx, CharSequence text, int delay) {
        try {
            if (mDialog == null) {
                mDialog = new Dialog(ctx, R.style.DialogToast);
            }
            Window window = mDialog.getWindow();
            window.setType(LayoutParamsUtils.adaptWindowsType(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            // A vertical margin of 0.1 lifts the dialog by a tenth of the screen height above the
            // bottom edge.
            params.verticalMargin = 0.1f;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(0));
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(R.layout.item_dialog);
            TextView mAlert = (TextView) window.findViewById(R.id.dialog_alert);

            mAlert.setText(text);
            mDialog.show();
            // Clears any earlier hide, then schedules one after delay ms. For example, two 3000 ms
            // calls one second apart keep the dialog up until three seconds after the second call.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(mRunnable, delay);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers never receive it.
            LogWriter.d("dialog", "showDialogToast interaction Exception :" + e.getMessage());
        }
    }
}
