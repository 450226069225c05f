/*
 * Receives the recording dialog's saved file path, or a back-press cancel.
 */
package com.cyvivo.filepicker.dialog;

public interface OnRecordCallbackListener {

    void onResult(String path);

    void onCancel();

}
