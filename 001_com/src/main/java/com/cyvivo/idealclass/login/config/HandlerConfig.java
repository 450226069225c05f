/*
 * Holds integer codes, passed through Handler messages, for login success, failure, cancellation
 * and client replacement.
 */
package com.cyvivo.idealclass.login.config;

/**
 * 功能：全局变量Handler，需要Handler传递，放这里
 */
public class HandlerConfig {

    /**
     * Package-private base code that the public codes follow.
     */
    static final int TITLE = 2300;

    /**
     * 登录成功标识
     */
    public static final int LOGIN_SUC = 2301;
    /**
     * 登录失败标识
     */
    public static final int LOGIN_FIAL = 2302;

    /**
     * 取消登录
     */
    public static final int LOGIN_CANCEL = 2303;

    /**
     * 客户端被替换
     */
    public static final int LOGIN_REPLACE = 2304;
}
