/*
 * Dismiss listener for the group send dialog that is also given the chosen groups on send, or told
 * of a cancel.
 */
package com.cyvivo.interaction.group.exist.interf;

import android.content.DialogInterface;

import com.cyvivo.interaction.group.exist.model.GroupInfo;

import java.util.List;

/**
 * @Description: 点击完成回调
 */
public interface OnSendDismissListener extends DialogInterface.OnDismissListener {
    void onComplete(List<GroupInfo.GroupInfoBean> selectedGroupList);

    void onCancel();
}
