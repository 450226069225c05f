/*
 * Guard checks to run before an interaction starts. Each returns false and shows a dialog toast
 * with the reason when its precondition fails.
 */
package com.cyvivo.interaction.util;

import android.content.Context;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.model.ResponseLoginStu;

import java.util.List;

public class InteractUtils {

    /**
     * Any non-empty student list from the application counts as online; a null or empty list fails
     * the check. string fills the placeholder in the no-student message.
     */
    public static boolean hasStuOnline(Context context, String string) {

        List<ResponseLoginStu> stuList = GlobalConfig.sApplication.getStudentList();
        if (stuList != null && stuList.size() > 0) {
            return true;
        } else {
            DialogToastUtil.showDialogToast(context, context.getString(R.string.no_stu_cannot_interact, string));
            return false;
        }
    }

    public static boolean isInteractOnline(Context context) {
        // Connection state comes from the application's isConnectionLost flag, not from a live
        // network probe.
        if (InteractionApplication.sInstance.isConnectionLost()) {
            DialogToastUtil.showDialogToast(context, context.getString(R.string.network_offline));
            return false;
        } else {
            return true;
        }
    }
}
