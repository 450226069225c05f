// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): progress of a
// file part while its request body is sent. Called on the main thread.
package com.yanzhenjie.nohttp;

public interface OnUploadListener {

    void onStart(int what);

    void onCancel(int what);

    /**
     * @param progress percent of the file sent, 0 to 100.
     */
    void onProgress(int what, int progress);

    void onFinish(int what);

    void onError(int what, Exception exception);
}
