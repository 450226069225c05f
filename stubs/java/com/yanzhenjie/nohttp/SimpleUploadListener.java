// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): an upload
// listener that ignores every event, for callers that override only some of them.
package com.yanzhenjie.nohttp;

public class SimpleUploadListener implements OnUploadListener {

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onCancel(int what) {
    }

    @Override
    public void onProgress(int what, int progress) {
    }

    @Override
    public void onFinish(int what) {
    }

    @Override
    public void onError(int what, Exception exception) {
    }
}
