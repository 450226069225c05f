/*
 * Base dialog that registers each show, hide and dismiss with a shared DialogUtils tracker of
 * shown and hidden dialogs. A plain show goes through only when the tracker allows the dialog's
 * code, and it also forces landscape. After a hide or dismiss, once no tracked dialog remains
 * shown, message 0 goes to the application handler after 500 ms. Some codes also reset the
 * floating view's hide button.
 */
package com.cyvivo.interaction.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.interpic.TchrExplainPicListDialog;
import com.cyvivo.interaction.ui.suspend.SuspendedView;
import com.cyvivo.interaction.util.DialogUtils;
import com.cyvivo.interaction.util.ScreenUtils;
import com.jiongbull.jlog.JLog;

public class BaseDialog extends Dialog {
    /**
     * Stays -1 unless the four-argument constructor or setCode sets it; every plain show passes it
     * to isAllowOpen.
     */
    private int mCode = -1;


    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, int themeResId, int code) {
        super(context, themeResId);
        mCode = code;

    }

    @Override
    public void dismiss() {
        DialogUtils.getInstance().removeShow(this);
        DialogUtils.getInstance().removeHide(this);
        // The size is checked after this dialog has been removed, so closing the last shown dialog
        // is what triggers the delayed message.
        if (DialogUtils.getInstance().getShowListSize() == 0) {
            GlobalConfig.sApplication.getHandler().sendEmptyMessageDelayed(0, 500);
        }
        resetHideBtn(false);
        super.dismiss();
    }

    @Override
    public void hide() {
        DialogUtils.getInstance().addHide(this);
        DialogUtils.getInstance().removeShow(this);
        if (DialogUtils.getInstance().getShowListSize() == 0) {
            GlobalConfig.sApplication.getHandler().sendEmptyMessageDelayed(0, 500);
        }
        super.hide();
    }

    /**
     * Codes 2, 4, 5, 13 and 15 always reset the button. For any other code, a reset needs b true
     * and a TchrExplainPicListDialog, so dismiss, which passes false, resets only for the listed
     * codes.
     */
    private void resetHideBtn(boolean b) {
        int code = getCode();
        if (code == 2 || code == 13 || code == 15 || code == 4 || code == 5) {
            SuspendedView.getInstance().resetHideBtn();
        } else if (b) {
            if (this instanceof TchrExplainPicListDialog) {
                SuspendedView.getInstance().resetHideBtn();
            }
        }
    }

    @Override
    public void show() {
        if (DialogUtils.getInstance().isAllowOpen(mCode, getContext())) {
            JLog.d("isAllowOpen = true");
            DialogUtils.getInstance().addShow(this);
            DialogUtils.getInstance().removeHide(this);
            ScreenUtils.getInstance(getContext()).forceLandscape();
            if (GlobalConfig.sIsHideInteract) {
                resetHideBtn(true);
            }
            super.show();
        } else {
            JLog.d("isAllowOpen = false");
        }
    }

    public void show(boolean isHide) {
        // true skips the isAllowOpen check and the hide-button reset, and registers and shows the
        // dialog directly; false runs the normal show.
        if (isHide) {
            DialogUtils.getInstance().addShow(this);
            DialogUtils.getInstance().removeHide(this);
            ScreenUtils.getInstance(getContext()).forceLandscape();
            super.show();
        } else {
            show();
        }
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }
}
