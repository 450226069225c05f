/*
 * Shows a toast-like message as a dialog window near the bottom of the screen and dismisses it
 * after three seconds. The int overload resolves a string resource and passes the text to the
 * CharSequence overload.
 */
package com.peldetro.base.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.peldetro.base.R;
import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.app.BaseDialog;
import com.quavolin.logreport.save.imp.LogWriter;

public class DialogToastUtil {
    public static void showDialogToast (int strId) {
        String str = BaseApplication.getContext ().getResources ().getString (strId);
        showDialogToast (str);
    }

    public static void showDialogToast (final CharSequence str) {
        try {
            // The dialog is built on the application context, not an activity, which is why its
            // window type is set explicitly below. The text is bound in onCreate, which runs when
            // show() is called.
            final Dialog dialog = new BaseDialog (BaseApplication.getContext (), R.style.DialogToast) {
                @Override
                protected void onCreate (Bundle savedInstanceState) {
                    super.onCreate (savedInstanceState);
                    setContentView (R.layout.item_toast);
                    setCanceledOnTouchOutside (false);
                    TextView textView = (TextView) findViewById (R.id.toast);
                    textView.setText (str);
                }
            };
            Window dialogWindow = dialog.getWindow ();
            // The system overlay type goes through LayoutParamsUtils, which returns it unchanged.
            dialogWindow.setType(LayoutParamsUtils.adaptWindowsType(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY));
            WindowManager.LayoutParams params = dialogWindow.getAttributes ();
            params.gravity = Gravity.BOTTOM;
            // verticalMargin is a fraction of the screen height, so 0.1 lifts the dialog by a
            // tenth of the screen from the bottom edge.
            params.verticalMargin = 0.1F;
            dialogWindow.setAttributes (params);
            dialogWindow.setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
            dialog.show ();
            // Handler() binds to the calling thread's looper, so this must be called on a thread
            // that has one, such as the main thread. The dialog is dismissed 3000 ms later.
            new Handler ().postDelayed (new Runnable () {
                @Override
                public void run () {
                    dialog.dismiss ();
                }
            }, 3000);
        } catch (Exception e) {
            // Any failure, such as the window being refused, is only logged.
            LogWriter.d ("dialog" , "showDialogToast base Exception :" + e.getMessage ());
        }

    }
}
