/*
 * Receives the request's what code and the NoHttp response, on success or on failure.
 */
package com.peldetro.base.http;

import com.yanzhenjie.nohttp.rest.Response;

public interface HttpListener<T> {
    void onSucceed(int what, Response<T> response);
    void onFailed(int what, Response<T> response);
}
