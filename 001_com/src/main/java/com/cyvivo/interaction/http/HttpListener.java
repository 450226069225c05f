package com.cyvivo.interaction.http;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * 接口回调
 */
public interface HttpListener<T> {

    /**
     * 成功的时候callback.
     *
     * @param what what用于区别请求，一般用上传文件的判断.
     * @param response The Response of the request.
     */
    void onSucceed(int what, Response<T> response);

    /**
     * 失败的时候callback.
     *
     * @param what what用于区别请求.
     * @param response The Response of the request.
     */
    void onFailed(int what, Response<T> response);

}
