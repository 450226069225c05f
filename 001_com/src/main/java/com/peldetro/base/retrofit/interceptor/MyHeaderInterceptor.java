/*
 * OkHttp interceptor that logs each request's encoded path, its method and the header map a
 * subclass supplies. It then appends those headers, but only to requests whose path contains
 * "create_signin". Subclasses provide the entries through the abstract buildHeaders(), which
 * intercept calls once per request. The private overload merges them into a copy of the request's
 * existing headers, and any other request proceeds with its headers as they were.
 */
package com.peldetro.base.retrofit.interceptor;

import android.util.Log;

import com.lee.retrofit.interfaces.MultiValueMap;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class MyHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        MultiValueMap<String, String> headerMap = buildHeaders();
       String url= chain.request().url().encodedPath();
        Log.d("Retrofit",url);
        Log.d("Retrofit",chain.request().method());
        Log.d("Retrofit",headerMap != null ? headerMap.toString() : "headers为空");
        // 当 url中包含 create_signin 字段时才添加 Header
        if (headerMap != null && !headerMap.isEmpty() && url.contains("create_signin")) {

            // The merged set starts from the original headers and uses add, so existing entries
            // stay and a same-named header gets a second value instead of being replaced.
            builder.headers(buildHeaders(chain.request(), headerMap));
        }
        return chain.proceed(builder.build());
    }

    /**
     * 添加到原来请求的头部
     * @param request 当前请求
     * @param headerMap headerList
     * @return Headers
     */
    private Headers buildHeaders(Request request, MultiValueMap<String, String> headerMap) {
        Headers.Builder builder = request.headers().newBuilder();
        for (String key : headerMap.keySet()) {
            for (String value : headerMap.getValues(key)) {
                // A null value becomes an empty string because OkHttp's Headers.Builder.add
                // rejects null values.
                if (value == null)
                    value = "";
                builder.add(key, value);
            }
        }
        return builder.build();
    }

    /**
     * new 一个MultiValueMap,自己填充需要添加的键值对
     * @return MultiValueMap
     */
    public abstract MultiValueMap<String, String> buildHeaders();
}
