/*
 * Runs one network request with no database step and publishes the outcome as Resource values on a
 * MediatorLiveData. Construction emits LOADING on the UI thread and then waits for the first
 * answer from createCall. A null answer gives ERROR -1, and a Result whose status is not 200 gives
 * ERROR with that status and message. Anything else is converted, passed to saveCallResult and
 * posted as SUCCESS.
 */
package com.lee.retrofit.network;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.lee.retrofit.model.Resource;
import com.lee.retrofit.model.Result;

/***
 * 只网络请求数据，不缓存本地数据库
 */
public abstract class NetworkOnlyResource<ResultType, RequestType> {
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();
    private final ThreadManager threadManager = ThreadManager.getInstance();

    public NetworkOnlyResource() {
        if (threadManager.isInMainThread()) {
            init();
        } else {
            threadManager.runOnUiThread(this::init);
        }
    }

    private void init() {
        result.setValue(Resource.loading(null));
        fetchFromNetwork();
    }

    private void fetchFromNetwork() {
        //请求网络数据
        final LiveData<RequestType> call = createCall();
        if (call == null) {
            result.setValue(Resource.error(null, -1, "创建网络请求失败"));
            return;
        }
        result.addSource(call, response -> {
            //网络请求，移除监听避免产生内存泄漏
            result.removeSource(call);
            if (response == null) {
                result.setValue(Resource.error(null, -1, "网络请求失败"));
                return;
            }
            //返回数据是Result时，根据status判断请求是否成功
            if (response instanceof Result) {
                int code = ((Result<?>) response).status;
                String message = ((Result<?>) response).message;
                // Unlike the database-backed variant, errors here carry no data.
                if (code != 200) {
                    //返回数据不成功
                    result.setValue(Resource.error(null, code, message));
                    return;
                }
            }
            // postValue is used because it may be called from any thread. A throwing
            // saveCallResult is logged and does not stop the SUCCESS value.
            threadManager.runOnMainThread(() -> {
                //结果需要转化为UI界面所需要的数据格式
                ResultType res = transformRequestType(response);
                // If neither transformRequestType nor the Result data yields a value, res stays
                // null and SUCCESS carries null data.
                if (res == null) {
                    //默认取Result中的data
                    res = transformDefault(response);
                }
                try {
                    saveCallResult(res);
                } catch (Exception e) {
                    Log.e("Retrofit", "保存返回结果异常:" + e.toString());
                }
                result.postValue(Resource.success(res));
            });
        });
    }

    @SuppressWarnings("unchecked")
    private ResultType transformDefault(RequestType response) {
        // Casts a Result's data to ResultType without checking. It returns null for a non-Result
        // response or null data.
        if (response instanceof Result) {
            ResultType data = (ResultType) ((Result) response).getData();
            if (data != null) {
                return data;
            }
        }
        return null;
    }

    /**
     * 请求数据
     */
    protected abstract LiveData<RequestType> createCall();

    /**
     * 要保存的结果的数据格式
     */
    protected ResultType transformRequestType(RequestType response) {
        return null;
    }

    /**
     * 保存网络回调数据，子线程中执行
     */
    protected void saveCallResult(ResultType response) {

    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }
}
