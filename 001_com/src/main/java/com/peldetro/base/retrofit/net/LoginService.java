/*
 * Retrofit declarations for the requests made during login and environment checks, called through
 * LoginTask. Each returns LiveData, so a LiveData call adapter must be registered on the Retrofit
 * instance that creates this service.
 */
package com.peldetro.base.retrofit.net;

import androidx.lifecycle.LiveData;

import com.peldetro.base.mod.UserBean;
import com.peldetro.base.retrofit.model.ResponseCheckInNet;
import com.peldetro.base.retrofit.model.ResponseIdealCrm;
import com.peldetro.base.retrofit.model.ResponseToolCrm;
import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LoginService {
    /**
     * All four values, including the password, go into the URL query string of a GET.
     */
    @GET(IdealClassUrl.DO_LOGIN)
    LiveData<UserBean> doLoginLiveData(@Query("user") String user, @Query("pwd") String pwd,
                                       @Query("plat") String plat, @Query("sys_type") int sys_type);

    @GET(IdealClassUrl.CHECK_CRM)
    LiveData<ResponseIdealCrm> checkIdealCrmLiveData(@Query("person_id") String person_id, @Query("identity_id") int identity_id,
                                                     @Query("sys_type") int sys_type, @Query("user_type") int user_type, @Query("plat") int plat);

    /**
     * Same endpoint as checkIdealCrmLiveData; only the type the response body is parsed into
     * differs.
     */
    @GET(IdealClassUrl.CHECK_CRM)
    LiveData<ResponseToolCrm> checkToolCrmLiveData(@Query("person_id") String person_id, @Query("identity_id") int identity_id,
                                                   @Query("sys_type") int sys_type, @Query("user_type") int user_type, @Query("plat") int plat);

    @GET(IdealClassUrl.CHECK_ALI)
    LiveData<JsonObject> checkAliLiveData();

    @GET(IdealClassUrl.DO_CHECK_INNET)
    LiveData<ResponseCheckInNet> doCheckInNetLiveData();
}
