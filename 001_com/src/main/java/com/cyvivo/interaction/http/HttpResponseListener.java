/*
 * Adapts NoHttp's OnResponseListener to the app's HttpListener by passing success and failure,
 * with their what code and response, to the wrapped callback. Start and finish are ignored, and a
 * null callback turns every event into a no-op.
 */
package com.cyvivo.interaction.http;

import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

/****
 网络请求的监听
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {
    /**
     * 回调.
     */
    private HttpListener<T> mCallback;

    /**
     * @param callback callback.
     *
     */
    public HttpResponseListener(HttpListener<T> callback) {
        mCallback = callback;
    }


    public void onStart(int what) {

    }


    public void onSucceed(int what, Response<T> response) {
        if (mCallback != null)
            mCallback.onSucceed(what, response);
    }


    public void onFailed(int what, Response<T> response) {
        if (mCallback != null)
            mCallback.onFailed(what, response);
    }


    public void onFinish(int what) {

    }
}
