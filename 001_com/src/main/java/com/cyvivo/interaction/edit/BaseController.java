/*
 * Abstract holder for a controller's Context and root view; the constructor stores only the
 * context, so subclasses must assign mRootView.
 */
package com.cyvivo.interaction.edit;

import android.content.Context;
import android.view.View;

public abstract class BaseController {

    final BaseController self = this;

    protected Context mContext;
    protected View mRootView;

    public BaseController(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public View getRootView() {
        return mRootView;
    }
}
