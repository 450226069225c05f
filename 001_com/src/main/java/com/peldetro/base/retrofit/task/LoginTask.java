/*
 * Runs the login-stage requests. Each public method wraps one LoginService call in a
 * NetworkOnlyResource and returns its LiveData of Resource for the caller to observe.
 * transformRequestType passes every response through unchanged. The constructor gives the Retrofit
 * client an OkHttpClient with a cookie interceptor and a header interceptor, then creates the
 * service from that chain, so requests carry the stored cookies, an Authorization value and a UA
 * header. No base URL is set here, so paths resolve against whatever base the client already has.
 */
package com.peldetro.base.retrofit.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.peldetro.base.mod.UserBean;
import com.peldetro.base.retrofit.model.ResponseCheckInNet;
import com.peldetro.base.retrofit.model.ResponseIdealCrm;
import com.peldetro.base.retrofit.model.ResponseToolCrm;
import com.peldetro.base.retrofit.net.LoginService;
import com.peldetro.base.retrofit.utils.TokenUtils;
import com.peldetro.base.suzhou.HeadersInterceptor;
import com.google.gson.JsonObject;
import com.lee.retrofit.client.RetrofitClient;
import com.lee.retrofit.interceptor.CookiesInterceptor;
import com.lee.retrofit.interfaces.LinkedMultiValueMap;
import com.lee.retrofit.interfaces.MultiValueMap;
import com.lee.retrofit.model.OkHttpConfig;
import com.lee.retrofit.model.Resource;
import com.lee.retrofit.network.NetworkOnlyResource;
import com.lee.retrofit.utils.RetrofitUtils;

import java.util.HashSet;

import okhttp3.OkHttpClient;

public class LoginTask {
    private LoginService loginService;
    private Context mContext;

    public LoginTask(Context context) {
        mContext = context;
        // mContext is assigned first because createOkHttp reads it while building the
        // interceptors.
        loginService = RetrofitClient.getInstance().setOkHttpClient(createOkHttp()).createService(LoginService.class);
    }

    public LiveData<Resource<ResponseCheckInNet>> doCheckInNet() {
        // A new resource, and so a new LiveData, is created on every call; callers observe the
        // returned LiveData rather than a shared one.
        return new NetworkOnlyResource<ResponseCheckInNet, ResponseCheckInNet>() {

            @NonNull
            @Override
            protected LiveData<ResponseCheckInNet> createCall() {
                return loginService.doCheckInNetLiveData();
            }

            @Override
            protected ResponseCheckInNet transformRequestType(ResponseCheckInNet response) {
                return response;
            }
        }.asLiveData();
    }

    public LiveData<Resource<UserBean>> doLogin(String user, String pwd, String plat, int sys_type) {
        return new NetworkOnlyResource<UserBean, UserBean>() {

            @NonNull
            @Override
            protected LiveData<UserBean> createCall() {
                // createCall reads the captured doLogin arguments whenever NetworkOnlyResource
                // invokes it, so the request uses the values passed in.
                return loginService.doLoginLiveData(user, pwd, plat, sys_type);
            }

            @Override
            protected UserBean transformRequestType(UserBean response) {
                return response;
            }

        }.asLiveData();
    }

    public LiveData<Resource<ResponseIdealCrm>> checkIdealCrm(String person_id, int identity_id, int sys_type, int user_type, int plat) {
        return new NetworkOnlyResource<ResponseIdealCrm, ResponseIdealCrm>() {

            @NonNull
            @Override
            protected LiveData<ResponseIdealCrm> createCall() {
                return loginService.checkIdealCrmLiveData(person_id, identity_id, sys_type, user_type, plat);
            }

            @Override
            protected ResponseIdealCrm transformRequestType(ResponseIdealCrm response) {
                return response;
            }

        }.asLiveData();
    }

    public LiveData<Resource<ResponseToolCrm>> checkToolCrm(String person_id, int identity_id, int sys_type, int user_type, int plat) {
        return new NetworkOnlyResource<ResponseToolCrm, ResponseToolCrm>() {

            @NonNull
            @Override
            protected LiveData<ResponseToolCrm> createCall() {
                return loginService.checkToolCrmLiveData(person_id, identity_id, sys_type, user_type, plat);
            }

            @Override
            protected ResponseToolCrm transformRequestType(ResponseToolCrm response) {
                return response;
            }

        }.asLiveData();
    }

    public LiveData<Resource<JsonObject>> checkAli() {
        return new NetworkOnlyResource<JsonObject, JsonObject>() {

            @NonNull
            @Override
            protected LiveData<JsonObject> createCall() {
                return loginService.checkAliLiveData();
            }

            @Override
            protected JsonObject transformRequestType(JsonObject response) {
                return response;
            }

        }.asLiveData();
    }

    /**
     * Headers are assembled inside buildHeaders, so cookies and the token are read from storage
     * each time it runs rather than fixed when the client is built.
     */
    private OkHttpClient createOkHttp() {
        return new OkHttpConfig.Builder(mContext)
                .setAddInterceptor(new CookiesInterceptor(mContext), new HeadersInterceptor() {
                    @Override
                    public MultiValueMap<String, String> buildHeaders() {
                        MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();
                        // The cast expects getUserCookies to hand back a HashSet; a null result
                        // simply sends no Cookie header.
                        @SuppressWarnings("unchecked") HashSet<String> cookies = (HashSet<String>) RetrofitUtils.getUserCookies(mContext);
                        if (cookies != null) {
                            for (String cookie : cookies) {
                                // add appends, so each stored cookie becomes its own Cookie header
                                // value, while set below replaces any earlier value for its key.
                                headers.add("Cookie", cookie);
                            }
                        }
                        // The stored token is passed through TokenUtils.getToken before it becomes
                        // the Authorization value.
                        headers.set("Authorization", TokenUtils.getToken(mContext, RetrofitUtils.getUserToken(mContext)));
                        headers.set("UA", "idealclass");
                        return headers;
                    }
                })
                .build();

    }
}
