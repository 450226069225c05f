/*
 * Wraps BaseDialog and may hold a BackgroundService. Only the theme constructor stores the
 * service, and it passes 6 to the base class, so initStudentListDialog does nothing for dialogs
 * built with the other constructors.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.cyvivo.interaction.service.BackgroundService;

public class StudentListDialog extends BaseDialog {
    private BackgroundService mBackgroundService = null;
    public StudentListDialog(Context context) {
        super(context);
    }

    public StudentListDialog(Context context, int theme, BackgroundService backgroundService) {
        super(context, theme, 6);
        mBackgroundService = backgroundService;
    }

    public StudentListDialog(Context context,  boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Asks the service to reset its student list dialog, if one was supplied.
     */
    public void initStudentListDialog(){
        if(null != mBackgroundService){
            mBackgroundService.resetStudentListDialog();
        }
    }
}
