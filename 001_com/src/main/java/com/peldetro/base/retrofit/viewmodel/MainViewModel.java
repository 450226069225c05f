/*
 * Backs the home screen with one observable holder per request. Each request method asks MainTask
 * for a LiveData and passes it to the matching holder through setSource. The paired getter returns
 * that same holder, typed as LiveData so observers cannot replace its source. Most requests take
 * the person id and identity id. whiteList and testToken take no input, and getToken sends fixed
 * literals rather than caller values.
 */
package com.peldetro.base.retrofit.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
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
import com.peldetro.base.retrofit.task.MainTask;
import com.peldetro.base.utils.ApkList;
import com.lee.retrofit.livedata.SingleSourceLiveData;
import com.lee.retrofit.model.Resource;

/**
 * 首页界面ViewModel
 */
public class MainViewModel extends AndroidViewModel {
    /**
     * Created once from the Application in the constructor and shared by all request methods.
     */
    private MainTask mainTask;
    private SingleSourceLiveData<Resource<ResponsePushMsg>> pushMsgResult = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<ResponseHeadIcon>> headIconResult = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<ResponseSignInCheck>> signCheckResult =  new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<ResponseSignIn>> signResult = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<ResponseAddIntegral>> addIntegralResult = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<ResponseIntegral>> integralResult = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<ResponseHtmlWhiteList>> whiteListResult = new SingleSourceLiveData<>();
    /**
     * Carries an ApkList for the update check rather than a Response model like the other holders.
     */
    private SingleSourceLiveData<Resource<ApkList>> updateResult = new SingleSourceLiveData<>();
    /**
     * Filled by getToken and read through getLoginToken; the field name matches that getter rather
     * than the request method.
     */
    private SingleSourceLiveData<Resource<ResponseLoginToken>> loginToken = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<ResponseTestToken>> testToken = new SingleSourceLiveData<>();

    public MainViewModel(Application app) {
        super(app);
        mainTask = new MainTask(app);
    }

    /**
     * The type and updateTime strings are passed through to MainTask as given, with no parsing or
     * checks here.
     */
    public void pushMsg(String personId, int identityId, String type, String updateTime) {
        pushMsgResult.setSource(mainTask.pushMsg(personId, identityId, type, updateTime));
    }

    public void headIcon(String personId, int identityId) {
        headIconResult.setSource(mainTask.headIcon(personId, identityId));
    }

    /**
     * signCheck, sign, addIntegral and integral take the same two arguments but each writes to its
     * own holder, so calling one never disturbs another's observers.
     */
    public void signCheck(String personId, int identityId) {signCheckResult.setSource(mainTask.signCheck(personId, identityId));}

    public void sign(String personId, int identityId) {signResult.setSource(mainTask.sign(personId, identityId));}

    public void addIntegral(String personId, int identityId) {addIntegralResult.setSource(mainTask.addIntegral(personId, identityId));}

    public void integral(String personId, int identityId) {integralResult.setSource(mainTask.integral(personId, identityId));}

    public void whiteList() {whiteListResult.setSource(mainTask.whiteList());}

    /**
     * The two extra ints are forwarded to MainTask.update in the order received; their order must
     * match that method.
     */
    public void update(String personId, int identityId, int userType, int appUser) {updateResult.setSource(mainTask.update(personId, identityId, userType, appUser));}

    /**
     * Passes fixed literal arguments instead of caller input, so every call makes the same
     * request.
     */
    public void getToken() {loginToken.setSource(mainTask.getToken("2","111111","mobile"));}

    /**
     * Needs no arguments; the result arrives only through getTestToken.
     */
    public void testToken() {testToken.setSource(mainTask.testToken());}

    /**
     * Each getter returns the same holder object for the life of the ViewModel, so observing once
     * covers later calls of the matching request.
     */
    public LiveData<Resource<ResponsePushMsg>> getPushMsgResult() {
        return pushMsgResult;
    }

    public LiveData<Resource<ResponseHeadIcon>> getHeadIconResult() {
        return headIconResult;
    }

    public LiveData<Resource<ResponseSignInCheck>> getSignCheckResult() { return signCheckResult; }

    public LiveData<Resource<ResponseSignIn>> getSignResult() { return signResult; }

    public LiveData<Resource<ResponseAddIntegral>> getAddIntegralResult() { return addIntegralResult; }

    public LiveData<Resource<ResponseIntegral>> getIntegralResult() { return integralResult; }

    public LiveData<Resource<ResponseHtmlWhiteList>> getWhiteListResult() { return whiteListResult; }

    public LiveData<Resource<ApkList>> getUpdateResult() { return updateResult; }

    public LiveData<Resource<ResponseLoginToken>> getLoginToken() { return loginToken; }

    public LiveData<Resource<ResponseTestToken>> getTestToken() { return testToken; }

}
