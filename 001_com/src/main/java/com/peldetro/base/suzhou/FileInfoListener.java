/*
 * Callback pair: onSuccess delivers a FileInfoResult, onError a message string.
 */
package com.peldetro.base.suzhou;

public interface FileInfoListener {
    void onSuccess(FileInfoResult fileInfoResult);
    void onError(String error);
}
