/*
 * Defines the integer message codes that views, the JavaScript bridge and message handlers use to
 * tell Handler messages apart.
 */
package com.cyvivo.interaction.quiz;

/**
 * 描述 Handler 消息配置类
 */
public class HandlerConfig {
    /**
     * Base offset: the public codes below run from 7601 to 7609, each one higher than the last.
     */
    private static final int TITLE = 7600;
    public static final int GESTURE_FLING = TITLE + 1;
    public static final int NOTIFY_LIST = TITLE + 2;
    public static final int LOAD_TIMEOUT = TITLE + 3;
    public static final int RELOAD_URL = TITLE + 4;
    public static final int LOAD_ERROR_PAGE = TITLE + 5; // 加载错误页面
    public static final int SET_STATISTIC_DATA = TITLE + 6;
    public static final int POSITIVE_OFFLINE = TITLE + 7;
    public static final int REQ_STU_LIST = TITLE + 8;
    public static final int LOGIN_RESPONSE_DELAY = TITLE + 9;
}
