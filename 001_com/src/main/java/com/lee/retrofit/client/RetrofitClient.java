package com.lee.retrofit.client;

import com.peldetro.base.suzhou.adapter.LiveDataCallAdapterFactory;

import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide Retrofit settings. Each setter changes the settings for every service created
 * afterwards; services created before keep theirs. Replies are parsed with Gson, and services may
 * return LiveData (default call adapter) or Call.
 */
public class RetrofitClient {
    private static volatile RetrofitClient sInstance;

    private String mBaseUrl;
    private CallAdapter.Factory mCallAdapterFactory = LiveDataCallAdapterFactory.create();
    private OkHttpClient mOkHttpClient;

    private RetrofitClient() {
    }

    public static RetrofitClient getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitClient.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * Service paths are relative, so the base URL must end with '/'; one is added when missing.
     */
    public synchronized RetrofitClient setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl != null && !baseUrl.endsWith("/") ? baseUrl + "/" : baseUrl;
        return this;
    }

    public synchronized RetrofitClient setCallAdapterFactory(CallAdapter.Factory factory) {
        mCallAdapterFactory = factory;
        return this;
    }

    public synchronized RetrofitClient setOkHttpClient(OkHttpClient client) {
        mOkHttpClient = client;
        return this;
    }

    /**
     * Throws IllegalStateException when no base URL was set yet.
     */
    public synchronized <T> T createService(Class<T> service) {
        if (mBaseUrl == null) {
            throw new IllegalStateException("RetrofitClient: no base URL set");
        }
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create());
        if (mCallAdapterFactory != null) {
            builder.addCallAdapterFactory(mCallAdapterFactory);
        }
        return builder.build().create(service);
    }
}
