package com.cyvivo.interaction.http;

import okhttp3.Response;

/***
 * OkGoListener 的静态辅助方法
 */

public final class OkGoListenerDefaults {

    /**
     * 将原始响应交给 listener 的 convertResponse 解析
     *
     * @param listener 接口引用
     * @param response 待解析的原始 数据
     * @return 解析后的对象
     * @throws Throwable 解析时发生的异常
     **/
    public static Object convertResponseDefault(OkGoListener listener, Response response) throws Throwable {
        // Only delegates; anything convertResponse throws propagates unchanged, and a null
        // listener fails here.
        return listener.convertResponse(response);
    }

}
