// Stand-in for the OkGo 3.x library (com.lzy.okgo, not served by any registry): the outcome of a request,
// with the body that the callback's convertResponse made.
package com.lzy.okgo.model;

public class Response<T> {
    private final T mBody;
    private final okhttp3.Response mRawResponse;
    private final Throwable mException;

    public Response(T body, okhttp3.Response rawResponse, Throwable exception) {
        mBody = body;
        mRawResponse = rawResponse;
        mException = exception;
    }

    public T body() {
        return mBody;
    }

    /**
     * The HTTP status, -1 when no response was received.
     */
    public int code() {
        return mRawResponse == null ? -1 : mRawResponse.code();
    }

    @Override
    public String toString() {
        return "Response{code=" + code() + (mException == null ? ", body=" + mBody : ", exception=" + mException) + "}";
    }
}
