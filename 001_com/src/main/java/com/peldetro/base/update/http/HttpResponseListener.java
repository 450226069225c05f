/*
 * Adapts NoHttp's response listener to HttpListener, forwarding only success and failure with the
 * what code and response; start and finish events are ignored.
 */
package com.peldetro.base.update.http;

import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

public class HttpResponseListener<T> implements OnResponseListener<T> {

    private HttpListener<T> mCallback;

    public HttpResponseListener(HttpListener<T> callback) {
        this.mCallback = callback;
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        // With a null callback, responses are dropped silently.
        if (mCallback != null) {
            mCallback.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        if (mCallback != null) {
            mCallback.onFailed(what, response);
        }
    }

    @Override
    public void onFinish(int what) {
    }
}
