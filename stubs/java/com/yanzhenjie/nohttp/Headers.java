// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): the response
// headers and status code of one HTTP exchange.
package com.yanzhenjie.nohttp;

public class Headers {
    private final int mResponseCode;
    private final okhttp3.Headers mHeaders;

    /**
     * @param responseCode the HTTP status, 0 when no response was received.
     * @param headers      the received headers, null when no response was received.
     */
    public Headers(int responseCode, okhttp3.Headers headers) {
        mResponseCode = responseCode;
        mHeaders = headers == null ? new okhttp3.Headers.Builder().build() : headers;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * The Content-Type header, null when absent.
     */
    public String getContentType() {
        return mHeaders.get("Content-Type");
    }

    @Override
    public String toString() {
        return "ResponseCode: " + mResponseCode + "\n" + mHeaders;
    }
}
