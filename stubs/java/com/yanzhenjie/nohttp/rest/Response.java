// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): the outcome of a
// request. It succeeds whenever a response was received and parsed, whatever its HTTP status.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public class Response<T> {
    private final Request<T> mRequest;
    private final T mResult;
    private final Headers mHeaders;
    private final Exception mException;

    Response(Request<T> request, T result, Headers headers, Exception exception) {
        mRequest = request;
        mResult = result;
        mHeaders = headers;
        mException = exception;
    }

    /**
     * The parsed result, null when the request failed.
     */
    public T get() {
        return mResult;
    }

    public Headers getHeaders() {
        return mHeaders;
    }

    public Exception getException() {
        return mException;
    }

    public boolean isSucceed() {
        return mException == null;
    }

    @Override
    public String toString() {
        return mRequest.url() + " -> " + mHeaders.getResponseCode()
                + (mException == null ? ": " + mResult : ": " + mException);
    }
}
