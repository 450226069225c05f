// Stand-in for XPopup's BasePopupView: a view shown full screen over a dimmed background in an android.app.Dialog.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.SimpleCallback;

public abstract class BasePopupView extends FrameLayout {
    private boolean dismissOnTouchOutside = true;
    private SimpleCallback callback;
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        // A tap on the dimmed area (outside the content, which consumes its own taps) closes the popup.
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    /** Set by XPopup.Builder. */
    public void setPopupOptions(boolean dismissOnTouchOutside, SimpleCallback callback) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        this.callback = callback;
    }

    /** Builds the content; called once, before onCreate. */
    protected abstract void initPopupContent();

    /** Called once, when the popup is shown for the first time and its content exists. */
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (dialog == null) {
            initPopupContent();
            onCreate();
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
                @Override
                public void onBackPressed() {
                    if (callback == null || !callback.onBackPressed(BasePopupView.this)) {
                        BasePopupView.this.dismiss();
                    }
                }
            };
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
