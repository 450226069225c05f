/*
 * Callback with one method and no arguments, for reporting a failed login.
 */
package com.cyvivo.idealclass.login.listener;

/**
 * 功能：登录失败回调
 */
public interface LoginFailedListener {

    void loginFailed();
}
