/*
 * Combines a database read with an optional network refresh and publishes progress as Resource
 * values on one MediatorLiveData. Construction emits LOADING, takes the first local value and asks
 * shouldFetch whether to use the network. If it says no, the local source keeps feeding SUCCESS.
 * If it says yes, local values show as LOADING until createCall's LiveData answers. A failed
 * answer then re-emits local data as ERROR. A good answer is processed and saved through the
 * thread manager, and a fresh loadFromDb source then feeds SUCCESS.
 */
package com.lee.retrofit.network;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.lee.retrofit.model.Resource;
import com.lee.retrofit.model.Result;

import java.util.Objects;

/***
 * 网络请求差异化加载策略
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {

    //异步数据
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();
    private final ThreadManager threadManager = ThreadManager.getInstance();

    public NetworkBoundResource() {
        // MediatorLiveData.setValue must run on the main thread, so init is posted to the UI
        // thread when construction happens elsewhere. asLiveData can be observed before init runs.
        if (threadManager.isInMainThread()) {
            init();
        } else {
            threadManager.runOnUiThread(this::init);
        }
    }

    private void init() {
        //加载中
        result.setValue(Resource.loading(null));
        //本地数据
        @SuppressWarnings("ConstantConditions")
        LiveData<ResultType> localData = safeLoadFromDb();
        // safeLoadFromDb turns a thrown exception into an empty MutableLiveData, so this branch is
        // reached only when loadFromDb itself returns null.
        if (localData == null) {
            setValue(Resource.error(null, -1, "创建数据库请求失败"));
            return;
        }
        //先取一次本地数据，据此判断是否需要请求网络
        result.addSource(localData, resourceData -> {
            result.removeSource(localData);
            if (shouldFetch(resourceData)) {
                //需要请求网络时
                fetchFromNetwork(localData);
            } else {
                //不需要请求网络时，直接把本地数据传递出去
                result.addSource(localData, newData -> setValue(Resource.success(newData)));
            }
        });
    }

    /***
     * 设置结果数据
     */
    private void setValue(Resource<ResultType> newValue) {
        // Resource keeps Object.equals, so the comparison is by identity and a newly built
        // Resource always replaces the current value.
        if (!Objects.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }

    /**
     * 加载网络数据
     *
     * @param dbSource 本地数据，网络数据回来时需要添加出去
     */
    private void fetchFromNetwork(final LiveData<ResultType> dbSource) {
        final LiveData<RequestType> call = createCall();
        if (call == null) {
            setValue(Resource.error(null, -1, "创建网络请求失败"));
            return;
        }
        //把本地数据先传递出去
        result.addSource(dbSource, newData -> setValue(Resource.loading(newData)));
        // Each database value is published as LOADING before this observer is added, so cached
        // content shows while the request runs. Both sources are detached on the first answer, so
        // later call emissions are ignored.
        result.addSource(call, response -> {
            //本次请求完成，不需要后续监听数据变化
            result.removeSource(call);
            result.removeSource(dbSource);
            if (response == null) {
                onFetchFailed();
                //请求异常
                result.addSource(dbSource, newData -> setValue(Resource.error(newData, -1, "网络请求失败")));
                return;
            }
            //返回数据是Result时，根据status判断请求是否成功
            if (response instanceof Result) {
                int code = ((Result<?>) response).status;
                String message = ((Result<?>) response).message;
                if (code != 200) {
                    //请求不成功的时候回调
                    onFetchFailed();
                    //把错误信息传递出去
                    result.addSource(dbSource, newData -> setValue(Resource.error(newData, code, message)));
                    return;
                }
            }
            // An exception from processResponse or saveCallResult is only logged. The flow still
            // reloads, so SUCCESS then reflects whatever the database holds.
            threadManager.runOnMainThread(() -> {
                try {
                    saveCallResult(processResponse(response));
                } catch (Exception e) {
                    Log.e("Retrofit", "保存返回结果异常:" + e.toString());
                }
                // The reload returns to the UI thread because addSource and setValue need the main
                // thread.
                threadManager.runOnUiThread(() -> {
                    LiveData<ResultType> newSource = safeLoadFromDb();
                    if (newSource == null) {
                        setValue(Resource.error(null, -1, "创建数据库请求失败"));
                        return;
                    }
                    result.addSource(newSource, newData -> setValue(Resource.success(newData)));
                });
            });
        });
    }

    /**
     * When loadFromDb throws, the empty substitute never emits, so the result stays at LOADING. A
     * null return is passed through for the caller to check.
     */
    private LiveData<ResultType> safeLoadFromDb() {
        LiveData<ResultType> dbSource;
        try {
            dbSource = loadFromDb();
        } catch (Exception e) {
            dbSource = new MutableLiveData<>();
            Log.e("Retrofit", "读取数据库数据异常:" + e.toString());
        }
        return dbSource;
    }

    /**
     * 请求数据
     */
    protected abstract LiveData<RequestType> createCall();

    /**
     * 加载数据库中的数据
     */
    protected abstract LiveData<ResultType> loadFromDb();

    /**
     * 处理网络回调数据，子线程中执行，默认直接返回
     */
    protected RequestType processResponse(RequestType response) {
        return response;
    }

    /**
     * 保存网络回调数据，子线程中执行
     */
    protected abstract void saveCallResult(RequestType item);

    /**
     * 判断是否进行网络请求，默认都请求,根据业务数据需求判断
     */
    protected boolean shouldFetch(ResultType data) {
        return true;
    }

    /**
     * 在加载请求数据失败的时候调用
     */
    protected void onFetchFailed() {

    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

}
