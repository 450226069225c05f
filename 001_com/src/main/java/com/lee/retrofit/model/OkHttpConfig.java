package com.lee.retrofit.model;

import android.content.Context;

import com.lee.retrofit.utils.SslUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Builds the OkHttpClient used by RetrofitClient: fixed timeouts, the platform's trust store (via
 * SslUtils) and the interceptors given, in order.
 */
public class OkHttpConfig {
    private static final long TIMEOUT_SECONDS = 15;

    public static class Builder {
        private final Context mContext;
        private Interceptor[] mInterceptors = new Interceptor[0];

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setAddInterceptor(Interceptor... interceptors) {
            mInterceptors = interceptors == null ? new Interceptor[0] : interceptors;
            return this;
        }

        public OkHttpClient build() {
            SslUtils.SslParams sslParams = SslUtils.getSslSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
                    .hostnameVerifier(SslUtils.UnSafeHostnameVerifier);
            for (Interceptor interceptor : mInterceptors) {
                if (interceptor != null) {
                    builder.addInterceptor(interceptor);
                }
            }
            return builder.build();
        }
    }
}
