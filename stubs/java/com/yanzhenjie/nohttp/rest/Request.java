// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): a request whose
// response body is parsed into a result of type T.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import okhttp3.ResponseBody;

public abstract class Request<T> extends BasicRequest<Request<T>> {

    public Request(String url, RequestMethod method) {
        super(url, method);
    }

    /**
     * Turns the received body into the result; any HTTP status is parsed.
     */
    protected abstract T parseResponse(Headers headers, byte[] body) throws Exception;

    /**
     * Runs the request on the calling thread. A failure to connect, to read or to parse gives a
     * response with the exception and headers of code 0 (or of the status received).
     */
    Response<T> perform() {
        Headers headers = new Headers(0, null);
        try (okhttp3.Response raw = connect()) {
            headers = new Headers(raw.code(), raw.headers());
            ResponseBody body = raw.body();
            byte[] bytes = body == null ? new byte[0] : body.bytes();
            return new Response<>(this, parseResponse(headers, bytes), headers, null);
        } catch (Exception e) {
            return new Response<>(this, null, headers, e);
        }
    }
}
