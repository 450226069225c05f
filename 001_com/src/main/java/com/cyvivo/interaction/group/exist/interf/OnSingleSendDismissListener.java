/*
 * Dismiss listener for the per-student send dialog that is also given the chosen students on send,
 * or told of a cancel.
 */
package com.cyvivo.interaction.group.exist.interf;

import android.content.DialogInterface;

import com.cyvivo.interaction.model.ResponseLoginStu;

import java.util.List;

/**
 * @Description: 对话框点击完成回调
 */
public interface OnSingleSendDismissListener extends DialogInterface.OnDismissListener {
    void onComplete(List<ResponseLoginStu> selectedList);

    void onCancel();
}
