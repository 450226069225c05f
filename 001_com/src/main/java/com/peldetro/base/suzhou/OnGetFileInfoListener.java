package com.peldetro.base.suzhou;

/**
 * Receives file info as a string on success, or an error message.
 */
public interface OnGetFileInfoListener {
    void onSuccess(String FileInfo);

    void onError(String errorInfo);
}
