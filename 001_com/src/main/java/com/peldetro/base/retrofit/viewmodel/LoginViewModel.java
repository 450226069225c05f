/*
 * Backs the login screen with one observable holder per request. Each request method asks
 * LoginTask for a LiveData and hands it to the matching holder through setSource, and the paired
 * getter exposes that holder as plain LiveData. The holders are created once with the ViewModel,
 * so a screen can observe a getter before it triggers the request.
 */
package com.peldetro.base.retrofit.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.peldetro.base.mod.UserBean;
import com.peldetro.base.retrofit.model.ResponseCheckInNet;
import com.peldetro.base.retrofit.model.ResponseIdealCrm;
import com.peldetro.base.retrofit.model.ResponseToolCrm;
import com.peldetro.base.retrofit.task.LoginTask;
import com.google.gson.JsonObject;
import com.lee.retrofit.livedata.SingleSourceLiveData;
import com.lee.retrofit.model.Resource;

/**
 * 登录界面ViewModel
 */
public class LoginViewModel extends AndroidViewModel {
    /**
     * Built once from the Application in the constructor; every request method goes through it.
     */
    private LoginTask loginTask;
    private SingleSourceLiveData<Resource<ResponseCheckInNet>> doCheckInNetResult = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<UserBean>> doLoginResult = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<ResponseIdealCrm>> checkIdealCrmResult = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<ResponseToolCrm>> checkToolCrmResult = new SingleSourceLiveData<>();
    /**
     * Holds a raw JsonObject rather than a typed model, so readers pick fields out by name.
     */
    private SingleSourceLiveData<Resource<JsonObject>> checkAliResult = new SingleSourceLiveData<>();

    public LoginViewModel(Application app) {
        super(app);
        loginTask = new LoginTask(app);
    }

    /**
     * Takes no arguments; the task alone decides what is sent.
     */
    public void doCheckInNet() {
        doCheckInNetResult.setSource(loginTask.doCheckInNet());
    }

    /**
     * All four values are passed through unchanged, in the same order, to LoginTask.doLogin.
     */
    public void doLogin(String user, String pwd, String plat, int sysType) {
        doLoginResult.setSource(loginTask.doLogin(user, pwd, plat, sysType));
    }

    /**
     * Takes the same parameters as checkToolCrm but fills its own holder, so the two results never
     * mix.
     */
    public void checkIdealCrm(String personId, int identityId, int sysType, int userType, int plat){
        checkIdealCrmResult.setSource(loginTask.checkIdealCrm(personId, identityId, sysType, userType, plat));
    }

    public void checkToolCrm(String personId, int identityId, int sysType, int userType, int plat){
        checkToolCrmResult.setSource(loginTask.checkToolCrm(personId, identityId, sysType, userType, plat));
    }

    public void checkAli(){
        checkAliResult.setSource(loginTask.checkAli());
    }

    /**
     * Returned as LiveData so observers can read results but cannot set sources themselves.
     */
    public LiveData<Resource<ResponseCheckInNet>> getDoCheckInNetResult(){
        return doCheckInNetResult;
    }

    public LiveData<Resource<UserBean>> getDoLoginResult(){
        return doLoginResult;
    }

    public LiveData<Resource<ResponseIdealCrm>> getCheckIdealCrmResult(){
        return checkIdealCrmResult;
    }

    public LiveData<Resource<ResponseToolCrm>> getCheckToolCrmResult(){
        return checkToolCrmResult;
    }

    public LiveData<Resource<JsonObject>> getCheckAliResult(){ return checkAliResult;}

}
