// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): a request whose
// result is the response body as text, in the charset the Content-Type names (UTF-8 otherwise).
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.Charset;

import okhttp3.MediaType;

public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    protected String parseResponse(Headers headers, byte[] body) {
        String contentType = headers.getContentType();
        MediaType type = contentType == null ? null : MediaType.parse(contentType);
        Charset charset = type == null ? null : type.charset();
        return new String(body, charset == null ? Charset.forName("UTF-8") : charset);
    }
}
