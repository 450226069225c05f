// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): a response
// listener that ignores every callback, for callers that override only some of them.
package com.yanzhenjie.nohttp.rest;

public class SimpleResponseListener<T> implements OnResponseListener<T> {

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
    }

    @Override
    public void onFailed(int what, Response<T> response) {
    }

    @Override
    public void onFinish(int what) {
    }
}
