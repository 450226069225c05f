package com.peldetro.base.app;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain themed dialog that the app's dialogs extend.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
