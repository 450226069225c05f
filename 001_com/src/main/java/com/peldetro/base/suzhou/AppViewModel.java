/*
 * Exposes AppTask requests to screens in two styles. Most requests follow one pattern: a method
 * passes AppTask's LiveData to a holder through setSource, and a getter exposes that holder as
 * LiveData. heartBeat and uploadBlockFile instead report through the listeners they are given.
 * getStudentClassExist returns its result directly and can throw IOException, so its caller waits
 * for it rather than observing.
 */
package com.peldetro.base.suzhou;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.lee.retrofit.livedata.SingleSourceLiveData;
import com.lee.retrofit.model.Resource;

import java.io.IOException;

public class AppViewModel extends AndroidViewModel {
    /**
     * Built once from the Application in the constructor; all requests go through it.
     */
    private final AppTask appTask;

    private final SingleSourceLiveData<Resource<LoginResult>> loginResult = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<VerificationCodeResult>> verificationCodeResult = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<ApkUpdateResult>> apkUpdateResult = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<UserInfoResult>> userInfo = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<UserHeadImgResult>> userHeadImg = new SingleSourceLiveData<>();
    private  final  SingleSourceLiveData<Resource<FileConfigResult>> fileConfigResult = new SingleSourceLiveData<>();
    private  final  SingleSourceLiveData<Resource<GlobalUrlResult>> globalUrlResult = new SingleSourceLiveData<>();
    private  final  SingleSourceLiveData<Resource<StudyInfoResult>> studyInfoResult = new SingleSourceLiveData<>();

    public AppViewModel(Application app) {
        super(app);
        appTask = new AppTask(app);
    }

    /**
     * All eight strings are forwarded to AppTask.doLogin in the same order; swapping any two
     * shifts the request fields.
     */
    public void doLogin(String user, String pwd, String code,
                        String type, String loginType, String equipmentType, String captchaKey,String captchaValue) {
        loginResult.setSource(appTask.doLogin(user, pwd, code, type, loginType,
                equipmentType, captchaKey,captchaValue));
    }

    public LiveData<Resource<LoginResult>> getLoginResult() {
        return loginResult;
    }

    public void getVerificationCode() {
        verificationCodeResult.setSource(appTask.getVerificationCode());
    }

    public LiveData<Resource<VerificationCodeResult>> getVerificationCodeResult() {
        return verificationCodeResult;
    }

    /**
     * Has no holder; results reach the listener, which is passed through to AppTask unchanged.
     */
    public void heartBeat(final HeartListener listener){
        appTask.heartBeat(listener);
    }

    /**
     * 检查更新
     */
    public void apkUpdate(final int buildCode,final String packageName){
        // The build code and package name are passed through as given.
        apkUpdateResult.setSource(appTask.apkUpdate(buildCode,packageName));
    }

    public LiveData<Resource<ApkUpdateResult>> getApkUpdateResult() {
        return apkUpdateResult;
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(){
        // The method name clashes with the holder getter, so that getter is named
        // getUserInfoResult instead.
        userInfo.setSource(appTask.getUserInfo());
    }

    public LiveData<Resource<UserInfoResult>> getUserInfoResult(){
        return userInfo;
    }

    /**
     * 根用户id和班级id查询该学生的信息
     * @param userId
     * @param classId
     * @return
     * @throws IOException
     */
    public StudentClassExistResult getStudentClassExist(final String userId,final String classId) throws IOException {
        // Returns AppTask's result directly and passes any IOException on to the caller.
        return appTask.studentClassExist(userId,classId);
    }

    /**
     * 根据身份获取学习信息
     * @param isTeacher 身份
     */
    public void getStudyInfo(boolean isTeacher){
        // The flag is passed through to AppTask; the result is observed through
        // getStudyInfoResult.
        studyInfoResult.setSource(appTask.getStudyInfo(isTeacher));
    }

    public LiveData<Resource<StudyInfoResult>> getStudyInfoResult(){
        return studyInfoResult;
    }

    public void uploadBlockFile(UploadBlockInfo uploadBlockInfo, ProgressRequestBody.UploadProgressListener uploadProgressListener){
        // Has no holder; progress and completion go to the listener supplied here.
        appTask.uploadBlockFile(uploadBlockInfo, uploadProgressListener);
    }

    public void getFileConfig() {
        fileConfigResult.setSource(appTask.getFileConfig());
    }

    public LiveData<Resource<FileConfigResult>> getFileConfigResult() {
        return fileConfigResult;
    }

    public void getGlobalUrl(String key) {
        // The key is forwarded as given; the result is observed through getGlobalUrlResult.
        globalUrlResult.setSource(appTask.getGlobalUrl(key));
    }

    public LiveData<Resource<GlobalUrlResult>> getGlobalUrlResult() {
        return globalUrlResult;
    }
}
