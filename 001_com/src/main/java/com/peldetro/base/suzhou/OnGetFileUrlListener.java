package com.peldetro.base.suzhou;

/**
 * Receives the file URL on success, or an error message on failure.
 */
public interface OnGetFileUrlListener {
    void onSuccess(String fileUrl);
    void onError(String errorInfo);
}
