/*
 * Wraps the app's REST calls in one class. The constructor builds a Retrofit service whose OkHttp
 * client adds cookie, token and UA headers, and each public method turns its arguments into a
 * request on that service. Most methods return LiveData of Resource by subclassing
 * NetworkOnlyResource and building the request inside createCall. heartBeat, uploadBlockFile,
 * getFileExist and setFileInfo instead enqueue a call and report to a listener, while
 * studentClassExist and getFileDownloadBaseUrl run their call synchronously. The four homework
 * publish methods share one endpoint and differ only in the nested JSON they assemble.
 */
package com.peldetro.base.suzhou;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.blankj.utilcode.util.FileUtils;
import com.peldetro.base.retrofit.utils.TokenUtils;
import com.peldetro.base.suzhou.adapter.LiveDataCallAdapterFactory;
import com.peldetro.base.suzhou.homework.PublishHomeWorkFreeClassAllClassInfo;
import com.peldetro.base.suzhou.homework.PublishHomeWorkFreeClassSingleInfo;
import com.peldetro.base.suzhou.homework.PublishHomeWorkTeachClassGroupInfo;
import com.peldetro.base.suzhou.homework.PublishHomeWorkTeachClassSingleInfo;
import com.peldetro.base.utils.JsonUtils;
import com.lee.retrofit.client.RetrofitClient;
import com.lee.retrofit.interceptor.CookiesInterceptor;
import com.lee.retrofit.interfaces.LinkedMultiValueMap;
import com.lee.retrofit.interfaces.MultiValueMap;
import com.lee.retrofit.model.OkHttpConfig;
import com.lee.retrofit.model.Resource;
import com.lee.retrofit.model.Result;
import com.lee.retrofit.network.NetworkOnlyResource;
import com.lee.retrofit.utils.RetrofitUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppTask {
    /**
     * Kept for createOkHttp, whose cookie and header interceptors read the stored cookies and user
     * token through it.
     */
    private final Context mContext;
    /**
     * The single Retrofit service built in the constructor; every request method in the class goes
     * through it.
     */
    private final AppService appService;

    public AppTask(Context context) {
        // Must be assigned before appService is built, because createOkHttp reads mContext while
        // the client is being configured.
        mContext = context;
        // The base URL is read from MMKVUtils once, here, so this instance keeps whatever value
        // was stored when it was created. The LiveData call adapter lets service methods return
        // LiveData directly, which is what the createCall overrides below hand back.
        appService = RetrofitClient
                .getInstance()
                .setBaseUrl(MMKVUtils.getBaseUrl())
                .setCallAdapterFactory(LiveDataCallAdapterFactory.create())
                .setOkHttpClient(createOkHttp())
                .createService(AppService.class);
    }

    /**
     * Collects the login fields into a JSON body. type is the only field left out when null; every
     * other argument is put into the map as given.
     */
    public LiveData<Resource<LoginResult>> doLogin(String username, String password, String code,
                                                   String type, String loginType, String equipmentType,
                                                   String captchaKey, String captchaValue) {
        // NetworkOnlyResource obtains the request from createCall and exposes its outcome as
        // LiveData of Resource through asLiveData. Every LiveData-returning method in this class
        // follows the same pattern.
        return new NetworkOnlyResource<LoginResult, Result<LoginResult>>() {

            @Override
            protected LiveData<Result<LoginResult>> createCall() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                params.put("code", code);
                if (type != null) {
                    params.put("type", type);
                }
                params.put("loginType", loginType);
                params.put("equipmentType", equipmentType);
                params.put("captchaKey", captchaKey);
                params.put("captchaValue", captchaValue);

                RequestBody body = RetrofitUtils.createJsonRequestBody(params);
                // Picks the endpoint from the stored login URL: only the exact string
                // api/cas/sz/login/restful routes to doLoginSz, and any other value uses doLogin.
                // The body is the same either way.
                if (MMKVUtils.getLoginUrl().equals("api/cas/sz/login/restful")) {
                    return appService.doLoginSz(body);
                } else {
                    return appService.doLogin(body);
                }
            }
        }.asLiveData();
    }


    /**
     * Takes no parameters; the service call is returned unchanged and NetworkOnlyResource wraps
     * its Result into a Resource.
     */
    public LiveData<Resource<VerificationCodeResult>> getVerificationCode() {
        return new NetworkOnlyResource<VerificationCodeResult, Result<VerificationCodeResult>>() {
            @Override
            protected LiveData<Result<VerificationCodeResult>> createCall() {
                return appService.getVerificationCode();
            }
        }.asLiveData();
    }

    /**
     * Reports through onSuccess in every case. It passes the status from the response body when a
     * body is present, and 0 otherwise. A failed call and an exception thrown while enqueueing
     * also give 0, so 0 covers every missing answer.
     */
    public void heartBeat(HeartListener listener) {
        try {
            appService.heartBeat().enqueue(new Callback<Result<HeartBeatResult>>() {
                @Override
                public void onResponse(Call<Result<HeartBeatResult>> call, Response<Result<HeartBeatResult>> response) {
                    int status = 0;
                    if (response.body() != null) {
                        status = response.body().status;
                    }
                    listener.onSuccess(status);
                }

                @Override
                public void onFailure(Call<Result<HeartBeatResult>> call, Throwable t) {
                    listener.onSuccess(0);
                }
            });
        } catch (Exception e) {
            listener.onSuccess(0);
        }
    }

    /**
     * Sends buildCode as a boxed number and packageName as a string in a JSON body.
     */
    public LiveData<Resource<ApkUpdateResult>> apkUpdate(int buildCode, String packageName) {
        return new NetworkOnlyResource<ApkUpdateResult, Result<ApkUpdateResult>>() {

            @Override
            protected LiveData<Result<ApkUpdateResult>> createCall() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("buildCode", buildCode);
                params.put("packageName", packageName);

                RequestBody body = RetrofitUtils.createJsonRequestBody(params);
                return appService.apkUpdate(body);
            }
        }.asLiveData();
    }

    public LiveData<Resource<UserInfoResult>> getUserInfo() {
        return new NetworkOnlyResource<UserInfoResult, Result<UserInfoResult>>() {
            @Override
            protected LiveData<Result<UserInfoResult>> createCall() {
                return appService.getUserInfo();
            }
        }.asLiveData();
    }

    /**
     * Passes homeworkId straight to the service with no request body.
     */
    public LiveData<Resource<HomeWorkResult>> cancelPublish(String homeworkId) {
        return new NetworkOnlyResource<HomeWorkResult, Result<HomeWorkResult>>() {
            @Override
            protected LiveData<Result<HomeWorkResult>> createCall() {
                return appService.cancelPublish(homeworkId);
            }
        }.asLiveData();
    }


    /**
     * Builds the free-class, single-class publish body by hand as nested JSON: examInformationId
     * plus freeClassList:[{beginTime, displayAnswerStyle, endTime, isRepeatSubmit,
     * publishScope:{classList:[{baseClassId, className, classPublishScope, examStudentList}],
     * publishScope}, schoolId, schoolName}].
     */
    public LiveData<Resource<HomeWorkResult>> homeWorkPublishFreeClassSingle(PublishHomeWorkFreeClassSingleInfo info) {
        return new NetworkOnlyResource<HomeWorkResult, Result<HomeWorkResult>>() {
            // Assigned inside createCall's try block and then passed to homeWorkPublish.
            private RequestBody body;

            @Override
            protected LiveData<Result<HomeWorkResult>> createCall() {
                try {
                    JSONArray examStudentList = new JSONArray();
                    // Only the first freeClassList entry and its first class are read, so info
                    // must hold at least one of each; every student of that class is copied. For
                    // example, two students in that class give an examStudentList of two objects,
                    // each holding businessStudentId and businessStudentName.
                    for (PublishHomeWorkFreeClassSingleInfo.FreeClassList.PublishScope.ClassList.ExamStudentList bean : info.getFreeClassList().get(0).getPublishScope().getClassList().get(0).getExamStudentList()) {
                        JSONObject o = new JSONObject();
                        o.put("businessStudentId", bean.getBusinessStudentId());
                        o.put("businessStudentName", bean.getBusinessStudentName());
                        examStudentList.put(o);
                    }

                    JSONObject class0 = new JSONObject();
                    class0.put("baseClassId", info.getFreeClassList().get(0).getPublishScope().getClassList().get(0).getBaseClassId());
                    class0.put("className", info.getFreeClassList().get(0).getPublishScope().getClassList().get(0).getClassName());
                    class0.put("classPublishScope", info.getFreeClassList().get(0).getPublishScope().getClassList().get(0).getClassPublishScope());
                    class0.put("examStudentList", examStudentList);

                    JSONArray classList = new JSONArray();
                    classList.put(class0);

                    JSONObject publishScope = new JSONObject();
                    publishScope.put("classList", classList);
                    publishScope.put("publishScope", info.getFreeClassList().get(0).getPublishScope().getPublishScope());

                    JSONObject freeClassList0 = new JSONObject();
                    freeClassList0.put("beginTime", info.getFreeClassList().get(0).getBeginTime());
                    freeClassList0.put("displayAnswerStyle", info.getFreeClassList().get(0).getDisplayAnswerStyle());
                    freeClassList0.put("endTime", info.getFreeClassList().get(0).getEndTime());
                    freeClassList0.put("isRepeatSubmit", info.getFreeClassList().get(0).getIsRepeatSubmit());
                    freeClassList0.put("publishScope", publishScope);
                    freeClassList0.put("schoolId", info.getFreeClassList().get(0).getSchoolId());
                    freeClassList0.put("schoolName", info.getFreeClassList().get(0).getSchoolName());

                    JSONArray freeClassList = new JSONArray();
                    freeClassList.put(freeClassList0);

                    JSONObject top = new JSONObject();
                    top.put("examInformationId", info.getExamInformationId());
                    top.put("freeClassList", freeClassList);

                    // The JSON text is sent with an explicit UTF-8 JSON media type rather than
                    // going through createJsonRequestBody as the map-based methods do.
                    body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), top.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All four publish methods post to this same homeWorkPublish endpoint; only the
                // shape of the body differs between them.
                return appService.homeWorkPublish(body);
            }
        }.asLiveData();
    }

    /**
     * Teach-class single case: like the free-class version but without a classList level. The
     * students sit directly under publishScope, and classId and className move onto the
     * teachClassList entry.
     */
    public LiveData<Resource<HomeWorkResult>> homeWorkPublishTeachClassSingle(PublishHomeWorkTeachClassSingleInfo info) {
        return new NetworkOnlyResource<HomeWorkResult, Result<HomeWorkResult>>() {
            private RequestBody body;

            @Override
            protected LiveData<Result<HomeWorkResult>> createCall() {
                try {
                    JSONArray examStudentList = new JSONArray();
                    // Reads only teachClassList entry 0; every student in its publishScope is
                    // copied in order.
                    for (PublishHomeWorkTeachClassSingleInfo.TeachClassList.PublishScope.ExamStudentList bean : info.getTeachClassList().get(0).getPublishScope().getExamStudentList()) {
                        JSONObject o = new JSONObject();
                        o.put("businessStudentId", bean.getBusinessStudentId());
                        o.put("businessStudentName", bean.getBusinessStudentName());
                        examStudentList.put(o);
                    }

                    JSONObject publishScope = new JSONObject();
                    publishScope.put("publishScope", info.getTeachClassList().get(0).getPublishScope().getPublishScope());
                    publishScope.put("examStudentList", examStudentList);

                    JSONObject teachClassList0 = new JSONObject();
                    teachClassList0.put("beginTime", info.getTeachClassList().get(0).getBeginTime());
                    teachClassList0.put("displayAnswerStyle", info.getTeachClassList().get(0).getDisplayAnswerStyle());
                    teachClassList0.put("endTime", info.getTeachClassList().get(0).getEndTime());
                    teachClassList0.put("isRepeatSubmit", info.getTeachClassList().get(0).getIsRepeatSubmit());
                    teachClassList0.put("schoolId", info.getTeachClassList().get(0).getSchoolId());
                    teachClassList0.put("schoolName", info.getTeachClassList().get(0).getSchoolName());
                    teachClassList0.put("classId", info.getTeachClassList().get(0).getClassId());
                    teachClassList0.put("className", info.getTeachClassList().get(0).getClassName());
                    teachClassList0.put("publishScope", publishScope);

                    JSONArray teachClassList = new JSONArray();
                    teachClassList.put(teachClassList0);

                    JSONObject top = new JSONObject();
                    top.put("examInformationId", info.getExamInformationId());
                    top.put("teachClassList", teachClassList);

                    body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), top.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return appService.homeWorkPublish(body);
            }
        }.asLiveData();
    }

    /**
     * Teach-class group case: same outer shape as homeWorkPublishTeachClassSingle, but
     * publishScope carries a groupList of baseGroupId and groupName pairs instead of students.
     */
    public LiveData<Resource<HomeWorkResult>> homeWorkPublishTeachClassGroup(PublishHomeWorkTeachClassGroupInfo info) {
        return new NetworkOnlyResource<HomeWorkResult, Result<HomeWorkResult>>() {
            private RequestBody body;

            @Override
            protected LiveData<Result<HomeWorkResult>> createCall() {
                try {
                    JSONArray groupList = new JSONArray();
                    // Every group of teachClassList entry 0 is copied. An empty group list still
                    // sends groupList as an empty JSON array rather than leaving the key out.
                    for (PublishHomeWorkTeachClassGroupInfo.TeachClassList.PublishScope.GroupList bean : info.getTeachClassList().get(0).getPublishScope().getGroupList()) {
                        JSONObject o = new JSONObject();
                        o.put("baseGroupId", bean.getBaseGroupId());
                        o.put("groupName", bean.getGroupName());
                        groupList.put(o);
                    }

                    JSONObject publishScope = new JSONObject();
                    publishScope.put("publishScope", info.getTeachClassList().get(0).getPublishScope().getPublishScope());
                    publishScope.put("groupList", groupList);

                    JSONObject teachClassList0 = new JSONObject();
                    teachClassList0.put("beginTime", info.getTeachClassList().get(0).getBeginTime());
                    teachClassList0.put("displayAnswerStyle", info.getTeachClassList().get(0).getDisplayAnswerStyle());
                    teachClassList0.put("endTime", info.getTeachClassList().get(0).getEndTime());
                    teachClassList0.put("isRepeatSubmit", info.getTeachClassList().get(0).getIsRepeatSubmit());
                    teachClassList0.put("schoolId", info.getTeachClassList().get(0).getSchoolId());
                    teachClassList0.put("schoolName", info.getTeachClassList().get(0).getSchoolName());
                    teachClassList0.put("classId", info.getTeachClassList().get(0).getClassId());
                    teachClassList0.put("className", info.getTeachClassList().get(0).getClassName());
                    teachClassList0.put("publishScope", publishScope);

                    JSONArray teachClassList = new JSONArray();
                    teachClassList.put(teachClassList0);

                    JSONObject top = new JSONObject();
                    top.put("examInformationId", info.getExamInformationId());
                    top.put("teachClassList", teachClassList);

                    body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), top.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return appService.homeWorkPublish(body);
            }
        }.asLiveData();
    }

    /**
     * Free-class whole-class case: same shape as homeWorkPublishFreeClassSingle, except the class
     * entry carries no examStudentList. Only the first class of the first freeClassList entry is
     * sent.
     */
    public LiveData<Resource<HomeWorkResult>> homeWorkPublishFreeClassAllClass(PublishHomeWorkFreeClassAllClassInfo info) {
        return new NetworkOnlyResource<HomeWorkResult, Result<HomeWorkResult>>() {
            private RequestBody body;

            @Override
            protected LiveData<Result<HomeWorkResult>> createCall() {
                try {
                    JSONObject classList0 = new JSONObject();
                    classList0.put("baseClassId", info.getFreeClassList().get(0).getPublishScope().getClassList().get(0).getBaseClassId());
                    classList0.put("className", info.getFreeClassList().get(0).getPublishScope().getClassList().get(0).getClassName());
                    classList0.put("classPublishScope", info.getFreeClassList().get(0).getPublishScope().getClassList().get(0).getClassPublishScope());

                    JSONArray classList = new JSONArray();
                    classList.put(classList0);

                    JSONObject publishScope = new JSONObject();
                    publishScope.put("publishScope", info.getFreeClassList().get(0).getPublishScope().getPublishScope());
                    publishScope.put("classList", classList);

                    JSONObject freeClassList0 = new JSONObject();
                    freeClassList0.put("beginTime", info.getFreeClassList().get(0).getBeginTime());
                    freeClassList0.put("displayAnswerStyle", info.getFreeClassList().get(0).getDisplayAnswerStyle());
                    freeClassList0.put("endTime", info.getFreeClassList().get(0).getEndTime());
                    freeClassList0.put("isRepeatSubmit", info.getFreeClassList().get(0).getIsRepeatSubmit());
                    freeClassList0.put("schoolId", info.getFreeClassList().get(0).getSchoolId());
                    freeClassList0.put("schoolName", info.getFreeClassList().get(0).getSchoolName());
                    freeClassList0.put("publishScope", publishScope);

                    JSONArray freeClassList = new JSONArray();
                    freeClassList.put(freeClassList0);

                    JSONObject top = new JSONObject();
                    top.put("examInformationId", info.getExamInformationId());
                    top.put("freeClassList", freeClassList);

                    body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), top.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return appService.homeWorkPublish(body);
            }
        }.asLiveData();
    }

    /**
     * Runs the call synchronously with execute, so it blocks the calling thread. Network errors
     * surface as IOException, and Retrofit gives a null body for a non-successful HTTP response.
     */
    public StudentClassExistResult studentClassExist(String businessStudentId, String businessClassId) throws IOException {
        Response<StudentClassExistResult> response = appService.studentClassExist(businessStudentId, businessClassId).execute();

        return response.body();
    }

    /**
     * The teacher flag is handed to the service unchanged.
     */
    public LiveData<Resource<StudyInfoResult>> getStudyInfo(boolean teacher) {
        return new NetworkOnlyResource<StudyInfoResult, Result<StudyInfoResult>>() {

            @Override
            protected LiveData<Result<StudyInfoResult>> createCall() {
                return appService.getStudyInfo(teacher);
            }
        }.asLiveData();
    }

    /**
     * Uploads one chunk. onStart fires before anything is built, the chunk metadata goes as a map
     * of parts, and the file goes as a multipart part whose progress is reported to the same
     * listener. The outcome arrives later through the enqueue callback.
     */
    public void uploadBlockFile(UploadBlockInfo info, ProgressRequestBody.UploadProgressListener listener) {
        listener.onStart();
        HashMap<String, Object> params = new HashMap<>();
        params.put("chunkSize", info.getChunkSize());
        params.put("extension", info.getExtension());
        params.put("file", info.getFile());
        // fileInfoId is sent only when present, so a chunk without one leaves the key out of the
        // map.
        if (info.getFileInfoId() != null) {
            params.put("fileInfoId", info.getFileInfoId());
        }
        params.put("fileMd5", info.getFileMd5());
        params.put("fileName", info.getFileName());
        params.put("filePath", info.getFilePath());
        params.put("supportSourceFlag", info.getSupportSourceFlag());
        params.put("totalSize", info.getTotalSize());

        RequestBody body = RetrofitUtils.createMultipartRequestBody(info.getFile());

        // Wrapping the file body in ProgressRequestBody is what feeds upload progress to the
        // listener. The form-data name is file and the filename is the file's own name.
        MultipartBody.Part requestFile = MultipartBody.Part.createFormData("file", info.getFile().getName(), new ProgressRequestBody(body, listener));

        appService.uploadBlockFiles(params, requestFile).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body string is read once and used both for parsing and as the onSuccess
                    // payload. A null body or unparseable JSON throws into the catch, which
                    // reports the exception text through onError.
                    String json = response.body().string();
                    UploadBlockResult result = new JsonUtils<UploadBlockResult>().parse(json, UploadBlockResult.class);
                    // Success is judged by the status field in the parsed JSON. Any status other
                    // than 200 passes the server's message to onError.
                    if (result.getStatus() == 200) {
                        listener.onSuccess(json);
                    } else {
                        listener.onError(result.getMessage());
                    }
                } catch (Exception e) {
                    listener.onError(e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(t.toString());
            }
        });
    }


    public LiveData<Resource<FileConfigResult>> getFileConfig() {
        return new NetworkOnlyResource<FileConfigResult, Result<FileConfigResult>>() {

            @Override
            protected LiveData<Result<FileConfigResult>> createCall() {
                return appService.getFileConfig();
            }
        }.asLiveData();
    }

    /**
     * Asks whether a file with the same extension, MD5 and base name is already stored. The MD5 is
     * computed over the whole file on the calling thread before the request is queued, so large
     * files delay this method's return.
     */
    public void getFileExist(String filePath, FileExistListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("extension", FileUtils.getFileExtension(filePath));
        params.put("fileMd5", FileUtils.getFileMD5ToString(filePath));
        params.put("fileName", FileUtils.getFileNameNoExtension(filePath));

        RequestBody body = RetrofitUtils.createJsonRequestBody(params);

        appService.getFileExist(body).enqueue(new Callback<Result<FileExistResult>>() {
            @Override
            public void onResponse(Call<Result<FileExistResult>> call, Response<Result<FileExistResult>> response) {
                // No body means onNoExist, and a status other than 200 gives onError with the
                // server message. Null data means onNoExist. existsFlag 1 gives onSuccess with the
                // file info, or onSuccessNoInfo when that info is null, and any other flag gives
                // onNoExist. For example, status 200 with existsFlag 0 ends in onNoExist.
                Result<FileExistResult> result = response.body();
                if (result != null) {
                    if (result.getStatus() == 200) {
                        FileExistResult data = result.data;
                        if (data != null) {
                            if (data.getExistsFlag() == 1) {
                                if (data.getFileInfo() != null) {
                                    listener.onSuccess(data.getFileInfo());
                                } else {
                                    listener.onSuccessNoInfo();
                                }
                            } else {
                                listener.onNoExist();
                            }
                        } else {
                            listener.onNoExist();
                        }
                    } else {
                        listener.onError(result.getMessage());
                    }
                } else {
                    listener.onNoExist();
                }
            }

            @Override
            public void onFailure(Call<Result<FileExistResult>> call, Throwable t) {
                // Transport failures are the only path that reports the exception text rather than
                // a server message.
                listener.onError(t.toString());
            }
        });
    }

    /**
     * Sends the same extension, MD5 and name fields as getFileExist, but to setFileInfo, and hands
     * the returned FileInfoResult to the listener.
     */
    public void setFileInfo(String filePath, FileInfoListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("extension", FileUtils.getFileExtension(filePath));
        params.put("fileMd5", FileUtils.getFileMD5ToString(filePath));
        params.put("fileName", FileUtils.getFileNameNoExtension(filePath));

        RequestBody body = RetrofitUtils.createJsonRequestBody(params);

        appService.setFileInfo(body).enqueue(new Callback<Result<FileInfoResult>>() {
            @Override
            public void onResponse(Call<Result<FileInfoResult>> call, Response<Result<FileInfoResult>> response) {
                // A missing body or missing data is reported as onError with an empty message. A
                // non-200 status passes the server message instead, and a transport failure passes
                // the exception text.
                Result<FileInfoResult> result = response.body();
                if (result != null) {
                    if (result.getStatus() == 200) {
                        FileInfoResult data = result.data;
                        if (data != null) {
                            listener.onSuccess(data);
                        } else {
                            listener.onError("");
                        }
                    } else {
                        listener.onError(result.getMessage());
                    }
                } else {
                    listener.onError("");
                }
            }

            @Override
            public void onFailure(Call<Result<FileInfoResult>> call, Throwable t) {
                listener.onError(t.toString());
            }
        });
    }

    /**
     * The body is a JSON array holding the single key, so a key of abc is sent as ["abc"].
     */
    public LiveData<Resource<GlobalUrlResult>> getGlobalUrl(String key) {
        return new NetworkOnlyResource<GlobalUrlResult, Result<GlobalUrlResult>>() {

            @Override
            protected LiveData<Result<GlobalUrlResult>> createCall() {
                JSONArray array = new JSONArray();
                array.put(key);

                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), array.toString());

                return appService.getGlobalUrl(body);
            }
        }.asLiveData();
    }

    /**
     * Synchronous like studentClassExist, so it blocks the caller. It returns the data string only
     * when a body arrives with status 200, and null for any other status, a missing body or an
     * IOException.
     */
    public String getFileDownloadBaseUrl(String resourceKey) {
        try {
            Response<DownloadUrlResult> response = appService.getFileDownloadBaseUrl(resourceKey).execute();
            DownloadUrlResult result = response.body();
            if (result != null && result.getStatus() == 200) {
                return result.getData();
            }
        } catch (IOException e) {
            return null;
        }

        return null;
    }

    /**
     * Builds the client with two interceptors: the library's CookiesInterceptor and a
     * HeadersInterceptor whose buildHeaders supplies the headers added to requests.
     */
    private OkHttpClient createOkHttp() {
        return new OkHttpConfig.Builder(mContext)
                .setAddInterceptor(new CookiesInterceptor(mContext), new HeadersInterceptor() {
                    @Override
                    public MultiValueMap<String, String> buildHeaders() {
                        MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();
                        HashSet<String> cookies = (HashSet<String>) RetrofitUtils.getUserCookies(mContext);
                        if (cookies != null) {
                            for (String cookie : cookies) {
                                // Each stored cookie becomes its own Cookie header because add
                                // appends. The set calls below replace, so Authorization and UA
                                // each hold a single value.
                                headers.add("Cookie", cookie);
                            }
                        }
                        // The Authorization value comes from TokenUtils, applied to the user token
                        // stored for this context.
                        headers.set("Authorization", TokenUtils.getToken(mContext, RetrofitUtils.getUserToken(mContext)));
                        headers.set("UA", "idealclass");
                        return headers;
                    }
                })
                .build();
    }


}
