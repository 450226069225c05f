package com.cyvivo.interaction.http;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import okhttp3.Response;

/**
 * Pins OkGo's Callback to String bodies and declares every callback without a body, so
 * implementers supply all of them. convertResponse runs off the UI thread and its result becomes
 * the body passed to onSuccess; onFinish runs after success and failure alike.
 */
public interface OkGoListener extends Callback<String> {

    /**
     * 该方法是子线程处理，不能做ui相关的工作
     * 主要作用是解析网络返回的 response 对象，生产onSuccess回调中需要的数据对象
     */
    String convertResponse(Response response) throws Throwable;

    /**
     * UI线程
     * 请求网络开始前，UI线程中会调用该方法，按照队列的顺序执行。
     * 比如可以在该方法中显示一个 dialog, 弹出 dialog 的代码可以写在这里
     * 注意：这里的 request 对象和 { convertResponse} 方法中的 request 对象是同一个对象
     */
    @Override
    void onStart(Request<String, ? extends Request> request);

    /**
     * UI线程
     * 请求网络成功回调
     * 该方法将{ convertResponse} 方法的返回值作为回调参数 response 中的 body 对象
     * 注意不要多次使用 response.body() 获取返回值, 只有第一次是有值的
     */
    @Override
    void onSuccess(com.lzy.okgo.model.Response<String> response);

    /**
     * UI线程
     * 请求网络失败后的回调, 一般是网络发生了错误
     */
    @Override
    void onError(com.lzy.okgo.model.Response<String> response);

    /**
     * UI线程
     * 请求网络结束后的回调，无论成功或者失败，都会执行, 一般用于清楚资源
     */
    @Override
    void onFinish();

    /**
     * UI线程
     * 上传过程中的进度回调，使用{uploadInBackground} 上传的，回调在子线程,其他情况回调都在UI线程
     *
     * @param progress 当前的进度详细信息
     */
    @Override
    void uploadProgress(Progress progress);

    /**
     * UI线程
     * 下载过程中的进度回调，使用{downloadInBackground} 下载的，回调在子线程,其他情况回调都在UI线程
     *
     * @param progress 当前的进度详细信息
     */
    @Override
    void downloadProgress(Progress progress);
    /**
     * UI线程
     * 请求成功后的缓存回调，网络请求的原始响应数据，没有经过{ convertResponse} 的转换
     */
    @Override
    void onCacheSuccess(com.lzy.okgo.model.Response<String> response);
}
