/*
 * Reduces NoHttp's upload callbacks to onSuccess on finish and onFailed with the exception message
 * on error. Start, progress and cancel are ignored, so a cancelled upload calls neither method.
 */
package com.peldetro.base.http;

import com.yanzhenjie.nohttp.OnUploadListener;

public abstract class SimpleUpload implements OnUploadListener {
    @Override
    public void onStart(int what) {
    }

    @Override
    public void onProgress(int what, int progress) {
    }

    @Override
    public void onFinish(int what) {
        onSuccess();
    }

    @Override
    public void onError(int what, Exception exception) {
        onFailed(exception.getMessage());
    }

    @Override
    public void onCancel(int what) {
    }

    protected abstract void onFailed(String error);

    protected abstract void onSuccess();
}
