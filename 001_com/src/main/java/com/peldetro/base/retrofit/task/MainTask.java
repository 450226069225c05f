/*
 * Runs the requests made against the current user's server. Each public method wraps one
 * MainService call in a NetworkOnlyResource and returns LiveData of Resource for the caller to
 * observe. Most models pass through transformRequestType unchanged; getToken is the exception,
 * because it receives a Result wrapper. Several methods fix paging or business values themselves
 * instead of taking them from the caller. The constructor points the Retrofit client at the host
 * from the stored user bean, so that bean must be set before a MainTask is created.
 */
package com.peldetro.base.retrofit.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.retrofit.model.ResponseAddIntegral;
import com.peldetro.base.retrofit.model.ResponseHeadIcon;
import com.peldetro.base.retrofit.model.ResponseHtmlWhiteList;
import com.peldetro.base.retrofit.model.ResponseIntegral;
import com.peldetro.base.retrofit.model.ResponseLoginToken;
import com.peldetro.base.retrofit.model.ResponsePushMsg;
import com.peldetro.base.retrofit.model.ResponseSignIn;
import com.peldetro.base.retrofit.model.ResponseSignInCheck;
import com.peldetro.base.retrofit.model.ResponseTestToken;
import com.peldetro.base.retrofit.net.MainService;
import com.peldetro.base.utils.ApkList;
import com.lee.retrofit.client.RetrofitClient;
import com.lee.retrofit.model.Resource;
import com.lee.retrofit.model.Result;
import com.lee.retrofit.network.NetworkOnlyResource;
import com.lee.retrofit.utils.RetrofitUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

public class MainTask {

    private MainService mainService;
    private Context mContext;

    public MainTask(Context context) {
        mContext = context;
        // Throws NullPointerException if no user bean is stored. The host it returns becomes the
        // base for every relative path in IdealClassUrl. Unlike LoginTask, no OkHttpClient with
        // cookie or header interceptors is set here.
        mainService = RetrofitClient.getInstance().setBaseUrl(BaseApplication.getInstance().getUserBean().getHost()).createService(MainService.class);
    }

    public LiveData<Resource<ResponsePushMsg>> pushMsg(String person_id, int identity_id, String type, String update_time) {
        return new NetworkOnlyResource<ResponsePushMsg, ResponsePushMsg>() {

            @NonNull
            @Override
            protected LiveData<ResponsePushMsg> createCall() {
                // type and update_time go to the server as given, with no default for null or
                // empty values; a null value makes Retrofit leave that parameter out.
                return mainService.pushMsgLiveData(person_id, identity_id, type, update_time);
            }

            @Override
            protected ResponsePushMsg transformRequestType(ResponsePushMsg response) {
                return response;
            }

        }.asLiveData();
    }

    public LiveData<Resource<ResponseHeadIcon>> headIcon(String person_id, int identity_id) {
        return new NetworkOnlyResource<ResponseHeadIcon, ResponseHeadIcon>() {

            @NonNull
            @Override
            protected LiveData<ResponseHeadIcon> createCall() {
                return mainService.headIconLiveData(person_id, identity_id);
            }

            @Override
            protected ResponseHeadIcon transformRequestType(ResponseHeadIcon response) {
                return response;
            }

        }.asLiveData();
    }

    public LiveData<Resource<ResponseSignInCheck>> signCheck(String person_id, int identity_id) {
        return new NetworkOnlyResource<ResponseSignInCheck, ResponseSignInCheck>() {

            @NonNull
            @Override
            protected LiveData<ResponseSignInCheck> createCall() {
                return mainService.signCheckLiveData(person_id, identity_id);
            }

            @Override
            protected ResponseSignInCheck transformRequestType(ResponseSignInCheck response) {
                return response;
            }

        }.asLiveData();
    }

    public LiveData<Resource<ResponseSignIn>> sign(String person_id, int identity_id) {
        return new NetworkOnlyResource<ResponseSignIn, ResponseSignIn>() {

            @NonNull
            @Override
            protected LiveData<ResponseSignIn> createCall() {
                return mainService.signLiveData(person_id, identity_id);
            }

            @Override
            protected ResponseSignIn transformRequestType(ResponseSignIn response) {
                return response;
            }

        }.asLiveData();
    }

    public LiveData<Resource<ResponseAddIntegral>> addIntegral(String person_id, int identity_id) {
        return new NetworkOnlyResource<ResponseAddIntegral, ResponseAddIntegral>() {

            @NonNull
            @Override
            protected LiveData<ResponseAddIntegral> createCall() {
                // platform_type 5 and business_type 148 are fixed here, and the caller supplies
                // only person_id and identity_id. The thirteen remaining fields, ip_addr through
                // operation_content, are sent as empty strings.
                return mainService.addIntegralLiveData(person_id, identity_id, 5, 148, "", "", "", "",
                        "", "", "", "", "", "", "", "", "");
            }

            @Override
            protected ResponseAddIntegral transformRequestType(ResponseAddIntegral response) {
                return response;
            }

        }.asLiveData();
    }

    public LiveData<Resource<ResponseIntegral>> integral(String person_id, int identity_id) {
        return new NetworkOnlyResource<ResponseIntegral, ResponseIntegral>() {

            @NonNull
            @Override
            protected LiveData<ResponseIntegral> createCall() {
                return mainService.integralLiveData(person_id, identity_id);
            }

            @Override
            protected ResponseIntegral transformRequestType(ResponseIntegral response) {
                return response;
            }

        }.asLiveData();
    }

    public LiveData<Resource<ResponseHtmlWhiteList>> whiteList() {
        return new NetworkOnlyResource<ResponseHtmlWhiteList, ResponseHtmlWhiteList>() {

            @NonNull
            @Override
            protected LiveData<ResponseHtmlWhiteList> createCall() {
                // One request for page 1 with a page size of 1000; entries beyond the first 1000
                // are not fetched.
                return mainService.whiteListLiveData(1000, 1);
            }

            @Override
            protected ResponseHtmlWhiteList transformRequestType(ResponseHtmlWhiteList response) {
                return response;
            }

        }.asLiveData();
    }

    public LiveData<Resource<ApkList>> update(String person_id, int identity_id, int user_type, int app_user) {
        return new NetworkOnlyResource<ApkList, ApkList>() {

            @NonNull
            @Override
            protected LiveData<ApkList> createCall() {
                // Only page 1, holding up to 300 results, is requested. The user_type argument is
                // sent as the use_type query parameter.
                return mainService.updateLiveData(person_id, identity_id, 300, 1, user_type, app_user);
            }

            @Override
            protected ApkList transformRequestType(ApkList response) {
                return response;
            }

        }.asLiveData();
    }

    public LiveData<Resource<ResponseLoginToken>> getToken(String username, String password, String code) {
        // The second type parameter is Result<ResponseLoginToken>, the raw response, while
        // observers get ResponseLoginToken. No transformRequestType is overridden, so that
        // unwrapping is done by NetworkOnlyResource's own implementation.
        return new NetworkOnlyResource<ResponseLoginToken, Result<ResponseLoginToken>>() {
            @NonNull
            @Override
            protected LiveData<Result<ResponseLoginToken>> createCall() {
                // The body is built inside createCall, so the credentials are encoded only when
                // the resource starts the request. A HashMap fixes no key order, so the JSON
                // fields may appear in any order.
                HashMap<String, Object> map = new HashMap<>();
                map.put("username", username);
                map.put("password", password);
                map.put("code", code);
                // createJsonRequestBody turns the three-entry map into the JSON body that getToken
                // posts to the TOKEN path.
                RequestBody body = RetrofitUtils.createJsonRequestBody(map);
                return mainService.getToken(body);
            }
        }.asLiveData();
    }

    public LiveData<Resource<ResponseTestToken>> testToken() {
        return new NetworkOnlyResource<ResponseTestToken, ResponseTestToken>() {
            @NonNull
            @Override
            protected LiveData<ResponseTestToken> createCall() {
                // No parameters are sent; the request is a plain GET to the TEST_TOKEN path on the
                // user's host.
                return mainService.testToken();
            }

            @Override
            protected ResponseTestToken transformRequestType(ResponseTestToken response) {
                return response;
            }
        }.asLiveData();
    }
}
