/*
 * Holds request results for cancelling a published quiz and for four homework-publish variants.
 * Each request has a trigger method and a getter. The trigger passes the LiveData from the
 * matching AppTask call to setSource on its own SingleSourceLiveData, and the getter returns that
 * holder typed as read-only LiveData. Each holder is final and created with the view model, so its
 * getter returns the same object every time and an observer can be attached before the first
 * request. The five holders are independent; each call touches only its own.
 */
package com.cyvivo.interaction.quiz.suzhou.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.peldetro.base.suzhou.AppTask;
import com.peldetro.base.suzhou.HomeWorkResult;
import com.peldetro.base.suzhou.homework.PublishHomeWorkFreeClassAllClassInfo;
import com.peldetro.base.suzhou.homework.PublishHomeWorkFreeClassSingleInfo;
import com.peldetro.base.suzhou.homework.PublishHomeWorkTeachClassGroupInfo;
import com.peldetro.base.suzhou.homework.PublishHomeWorkTeachClassSingleInfo;
import com.lee.retrofit.livedata.SingleSourceLiveData;
import com.lee.retrofit.model.Resource;

public class QuizViewModel extends AndroidViewModel {

    /**
     * Built from the Application in the constructor and shared by all five request methods.
     */
    private final AppTask appTask;

    /**
     * Receives the cancelPublish request and is exposed by getCancelPublishResult.
     */
    private final SingleSourceLiveData<Resource<HomeWorkResult>> cancelPublish = new SingleSourceLiveData<>();

    /**
     * One holder per publish variant, each paired with the trigger method and getter of the same
     * name.
     */
    private final SingleSourceLiveData<Resource<HomeWorkResult>> homeWorkPublishFreeClassSingle = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<HomeWorkResult>> homeWorkPublishTeachClassSingle = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<HomeWorkResult>> homeWorkPublishTeachClassGroup = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<HomeWorkResult>> homeWorkPublishFreeClassAllClass = new SingleSourceLiveData<>();

    public QuizViewModel(Application application) {
        super(application);
        appTask = new AppTask(application);
    }

    /**
     * Hands the AppTask LiveData for this testID to setSource; observers stay attached to the same
     * holder object across calls.
     */
    public void cancelPublish(String testID) {
        cancelPublish.setSource(appTask.cancelPublish(testID));
    }

    public LiveData<Resource<HomeWorkResult>> getCancelPublishResult() {
        return cancelPublish;
    }

    public void homeWorkPublishFreeClassSingle(PublishHomeWorkFreeClassSingleInfo info) {
        homeWorkPublishFreeClassSingle.setSource(appTask.homeWorkPublishFreeClassSingle(info));
    }

    public LiveData<Resource<HomeWorkResult>> getHomeWorkPublishFreeClassSingleResult() {
        return homeWorkPublishFreeClassSingle;
    }

    public void homeWorkPublishTeachClassSingle(PublishHomeWorkTeachClassSingleInfo info) {
        homeWorkPublishTeachClassSingle.setSource(appTask.homeWorkPublishTeachClassSingle(info));
    }

    public LiveData<Resource<HomeWorkResult>> getHomeWorkPublishTeachClassSingleResult() {
        return homeWorkPublishTeachClassSingle;
    }

    public void homeWorkPublishTeachClassGroup(PublishHomeWorkTeachClassGroupInfo info) {
        homeWorkPublishTeachClassGroup.setSource(appTask.homeWorkPublishTeachClassGroup(info));
    }

    public LiveData<Resource<HomeWorkResult>> getHomeWorkPublishTeachClassGroupResult() {
        return homeWorkPublishTeachClassGroup;
    }

    public void homeWorkPublishFreeClassAllClass(PublishHomeWorkFreeClassAllClassInfo info) {
        homeWorkPublishFreeClassAllClass.setSource(appTask.homeWorkPublishFreeClassAllClass(info));
    }

    public LiveData<Resource<HomeWorkResult>> getHomeWorkPublishFreeClassAllClassResult() {
        return homeWorkPublishFreeClassAllClass;
    }
}
