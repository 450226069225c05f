/*
 * Declares the Retrofit endpoints, with paths taken from the AppUrl constants. Methods that return
 * LiveData are meant to be observed, which relies on a LiveData call adapter on the Retrofit
 * instance. Methods that return Call are run by their caller; TokenUtils, for example, executes
 * refreshToken synchronously.
 */
package com.peldetro.base.suzhou;

import androidx.lifecycle.LiveData;

import com.lee.retrofit.model.Result;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AppService {

    /**
     * The RequestBody is sent as is; the caller builds and encodes it.
     */
    @POST(AppUrl.DO_LOGIN)
    LiveData<Result<LoginResult>> doLogin(@Body RequestBody body);

    @POST(AppUrl.DO_LOGIN_SZ)
    LiveData<Result<LoginResult>> doLoginSz(@Body RequestBody body);

    @GET(AppUrl.USER_INFO)
    LiveData<Result<UserInfoResult>> getUserInfo();

    @GET(AppUrl.GET_CAPTCHA)
    LiveData<Result<VerificationCodeResult>> getVerificationCode();

    /**
     * Sends the old token and the ua value as query parameters, and gives back a Call rather than
     * LiveData so the token refresh can block on execute().
     */
    @GET(AppUrl.REFRESH_TOKEN)
    Call<Result<LoginResult>> refreshToken(@Query("oldToken") String oldToken, @Query("ua") String ua);

    @GET(AppUrl.STUDENT_CLASS_EXIST)
    Call<StudentClassExistResult> studentClassExist(@Path("userId") String userId, @Path("classId") String classId);

    @GET(AppUrl.GET_AVATAR_PATH)
    Call<AvatarPathResult> getAvatarPath();

    @GET(AppUrl.HEART_BEAT)
    Call<Result<HeartBeatResult>> heartBeat();

    /**
     * 检查更新
     */
    @POST(AppUrl.APK_UPDATE)
    LiveData<Result<ApkUpdateResult>> apkUpdate(@Body RequestBody body);

    /**
     * 取消发布作业
     */
    @GET(AppUrl.HOMEWORK_CANCEL_PUBLISH)
    LiveData<Result<HomeWorkResult>> cancelPublish(@Path("testId") String testId);

    /**
     * 发布作业
     */
    @POST(AppUrl.HOMEWORK_PUBLISH)
    LiveData<Result<HomeWorkResult>> homeWorkPublish(@Body RequestBody body);

    @GET(AppUrl.GET_FILE_DOWNLOAD_BASE_URL)
    Call<DownloadUrlResult> getFileDownloadBaseUrl(@Path("key") String key);

    @POST(AppUrl.FILE_EXIST)
    Call<Result<FileExistResult>> getFileExist(@Body RequestBody body);

    @GET(AppUrl.FILE_CONFIG)
    LiveData<Result<FileConfigResult>> getFileConfig();

    @POST(AppUrl.FILE_INFO)
    Call<Result<FileInfoResult>> setFileInfo(@Body RequestBody body);

    @POST(AppUrl.GET_GLOBAL_URL)
    LiveData<Result<GlobalUrlResult>> getGlobalUrl(@Body RequestBody body);

    @GET(AppUrl.GET_STUDY_INFO)
    LiveData<Result<StudyInfoResult>> getStudyInfo(@Path("isTeacher") boolean isTeacher);

    /**
     * Multipart upload: every map entry becomes a query parameter and the single part carries the
     * block data.
     */
    @Multipart
    @POST(AppUrl.FILE_BLOCK_UPLOAD)
    Call<ResponseBody> uploadBlockFiles(@QueryMap Map<String, Object> params, @Part MultipartBody.Part part);

}
