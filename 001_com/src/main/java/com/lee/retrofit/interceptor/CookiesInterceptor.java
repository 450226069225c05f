package com.lee.retrofit.interceptor;

import android.content.Context;

import com.lee.retrofit.utils.RetrofitUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the cookies the server sets: every Set-Cookie of a response is stored (as "name=value",
 * replacing an older cookie of the same name) through RetrofitUtils.setUserCookies, from where the
 * header interceptors send them back as Cookie headers.
 */
public class CookiesInterceptor implements Interceptor {
    private final Context mContext;

    public CookiesInterceptor(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> setCookies = response.headers("Set-Cookie");
        if (!setCookies.isEmpty()) {
            Map<String, String> cookies = new LinkedHashMap<>();
            Set<String> saved = RetrofitUtils.getUserCookies(mContext);
            if (saved != null) {
                for (String cookie : saved) {
                    cookies.put(cookieName(cookie), cookie);
                }
            }
            for (String header : setCookies) {
                String cookie = header.split(";", 2)[0].trim();
                if (!cookie.isEmpty()) {
                    cookies.put(cookieName(cookie), cookie);
                }
            }
            RetrofitUtils.setUserCookies(mContext, new HashSet<>(cookies.values()));
        }
        return response;
    }

    private static String cookieName(String cookie) {
        int index = cookie.indexOf('=');
        return index < 0 ? cookie : cookie.substring(0, index);
    }
}
