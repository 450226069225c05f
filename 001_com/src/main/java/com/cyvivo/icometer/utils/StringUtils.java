package com.cyvivo.icometer.utils;

/**
 * icomet 回复文本整理
 */
public class StringUtils {

    /**
     * 去掉回复前后的空白（含换行），null 视为空串；一条消息的对象与多条消息的数组都原样保留，由调用方解析
     */
    public static String formatJson(String json) {
        return json == null ? "" : json.trim();
    }
}
