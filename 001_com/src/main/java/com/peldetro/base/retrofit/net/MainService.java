/*
 * Retrofit declarations for the requests made once a user's host is known, with paths taken from
 * IdealClassUrl. MainTask wraps every method except refreshToken in a NetworkOnlyResource, and the
 * paths resolve against the base URL it sets from that host. Most methods return LiveData, which
 * needs a LiveData call adapter on the Retrofit instance. getToken and refreshToken wrap their
 * model in Result, while the rest return bare models.
 */
package com.peldetro.base.retrofit.net;

import androidx.lifecycle.LiveData;

import com.peldetro.base.retrofit.model.ResponseAddIntegral;
import com.peldetro.base.retrofit.model.ResponseHeadIcon;
import com.peldetro.base.retrofit.model.ResponseHtmlWhiteList;
import com.peldetro.base.retrofit.model.ResponseIntegral;
import com.peldetro.base.retrofit.model.ResponseLoginToken;
import com.peldetro.base.retrofit.model.ResponsePushMsg;
import com.peldetro.base.retrofit.model.ResponseSignIn;
import com.peldetro.base.retrofit.model.ResponseSignInCheck;
import com.peldetro.base.retrofit.model.ResponseTestToken;
import com.peldetro.base.utils.ApkList;
import com.lee.retrofit.model.Result;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MainService {

    /**
     * The body is sent as-is, and MainTask builds it as JSON. The response is wrapped in Result,
     * unlike the bare models most other methods return.
     */
    @POST(IdealClassUrl.TOKEN)
    LiveData<Result<ResponseLoginToken>> getToken(@Body RequestBody body);

    /**
     * Returns a Call rather than LiveData, so the caller must execute or enqueue it itself and can
     * do so synchronously.
     */
    @GET(IdealClassUrl.REFRESH_TOKEN)
    Call<Result<ResponseLoginToken>> refreshToken(@Query("oldToken") String oldToken, @Query("ua") String ua);

    @GET(IdealClassUrl.TEST_TOKEN)
    LiveData<ResponseTestToken> testToken();

    @GET(IdealClassUrl.PUSH_MSG)
    LiveData<ResponsePushMsg> pushMsgLiveData(@Query("person_id") String person_id, @Query("identity_id") int identity_id,
                                              @Query("type") String type, @Query("update_time") String update_time);

    @GET(IdealClassUrl.HEAD_ICON)
    LiveData<ResponseHeadIcon> headIconLiveData(@Query("person_id") String person_id, @Query("identity_id") int identity_id);

    @GET(IdealClassUrl.INTEGRAL)
    LiveData<ResponseIntegral> integralLiveData(@Query("person_id") String person_id, @Query("identity_id") int identity_id);

    @GET(IdealClassUrl.SIGNIN_CHECK)
    LiveData<ResponseSignInCheck> signCheckLiveData(@Query("person_id") String person_id, @Query("identity_id") int identity_id);

    @FormUrlEncoded
    @POST(IdealClassUrl.SIGNIN)
    LiveData<ResponseSignIn> signLiveData(@Field("person_id") String person_id, @Field("identity_id") int identity_id);

    /**
     * A GET with seventeen query parameters. Retrofit drops a parameter whose value is null but
     * sends an empty string as an empty value, so MainTask's "" arguments still appear in the URL.
     */
    @GET(IdealClassUrl.ADD_INTEGRAL)
    LiveData<ResponseAddIntegral> addIntegralLiveData(@Query("person_id") String person_id, @Query("identity_id") int identity_id,
                                                      @Query("platform_type") int platform_type, @Query("business_type") int business_type, @Query("ip_addr") String ip_addr,
                                                      @Query("operation_system") String operation_system, @Query("browser") String browser,
                                                      @Query("relatived_id") String relatived_id, @Query("e_relatived_id") String e_relatived_id,
                                                      @Query("r_person_id") String r_person_id, @Query("r_identity_id") String r_identity_id,
                                                      @Query("r_province_id") String r_province_id, @Query("r_city_id") String r_city_id,
                                                      @Query("r_district_id") String r_district_id, @Query("r_school_id") String r_school_id,
                                                      @Query("r_class_id") String r_class_id, @Query("operation_content") String operation_content);

    /**
     * pageSize and pageNumber page the result; MainTask asks for page 1 with 300 entries.
     */
    @GET(IdealClassUrl.UPDATE_V2)
    LiveData<ApkList> updateLiveData(@Query("person_id") String person_id, @Query("identity_id") int identity_id,
                                     @Query("pageSize") int pageSize, @Query("pageNumber") int pageNumber, @Query("use_type") int use_type, @Query("app_user") int app_user);

    @GET(IdealClassUrl.WHITE_LIST)
    LiveData<ResponseHtmlWhiteList> whiteListLiveData(@Query("page_size") int page_size, @Query("page_num") int page_num);
}
