// Stand-in for the OkGo 3.x library (com.lzy.okgo, not served by any registry): starts GET and POST requests,
// all sent over one okhttp3 client; cancelTag cancels those started with the given tag.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final long TIMEOUT_SECONDS = 60;
    private static final OkGo INSTANCE = new OkGo();
    private static OkHttpClient sClient;

    private OkGo() {
    }

    /**
     * The client every request uses, made on first use.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /**
     * Cancels the queued and running requests tagged with tag; their callbacks are not called.
     */
    public void cancelTag(Object tag) {
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
