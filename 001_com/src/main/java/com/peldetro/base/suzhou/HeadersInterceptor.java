/*
 * OkHttp interceptor that adds subclass-supplied headers to each request before passing it on.
 * intercept calls buildHeaders() once per request and logs the path, method and headers, except
 * for heartbeat calls. It then merges non-empty headers over a copy of the request's own headers.
 */
package com.peldetro.base.suzhou;

import android.util.Log;

import com.lee.retrofit.interfaces.MultiValueMap;

import java.io.IOException;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HeadersInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        MultiValueMap<String, String> headers = buildHeaders();
        String url = chain.request().url().encodedPath();
        //排除心跳请求的请求头打印
        if (!url.contains("api/login/heartbeat")) {
            Log.d("Retrofit", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            Log.d("Retrofit", url);
            Log.d("Retrofit", chain.request().method());
            Log.d("Retrofit", headers != null ? headers.toString() : "headers为空");
        }

        // A null or empty map leaves the request's headers unchanged.
        if (headers != null && !headers.isEmpty()) {
            builder.headers(buildHeaders(chain.request(), headers));
        }
        return chain.proceed(builder.build());
    }

    /**
     * Starts from the request's existing headers and uses add, not set, so a name already present
     * keeps its old value and gains the new one as an extra entry.
     */
    private Headers buildHeaders(Request request, MultiValueMap<String, String> headers) {
        Headers.Builder builder = request.headers().newBuilder();
        for (String key : headers.keySet()) {
            List<String> list = headers.getValues(key);
            for (String value : list) {
                if (value == null) {//null值提交传个空的字符串
                    value = "";
                }
                builder.add(key, value);
            }
        }
        return builder.build();
    }

    public abstract MultiValueMap<String, String> buildHeaders();
}
