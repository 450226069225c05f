/*
 * Reduces NoHttp's download callbacks to onSuccess with the saved file path and onFailed with a
 * message; start and progress are ignored.
 */
package com.peldetro.base.http;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

public abstract class SimpleDownload implements DownloadListener {
    @Override
    public void onDownloadError(int what, Exception exception) {
        // The message comes from the exception and may be null.
        onFailed(exception.getMessage());
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {
    }

    @Override
    public void onFinish(int what, String filePath) {
        onSuccess(filePath);
    }

    @Override
    public void onCancel(int what) {
        // A cancel is reported as a failure with the text "onCancel".
        onFailed("onCancel");
    }

    protected abstract void onFailed(String error);

    protected abstract void onSuccess(String filePath);
}
