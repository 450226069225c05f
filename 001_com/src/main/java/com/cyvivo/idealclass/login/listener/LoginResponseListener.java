/*
 * Callback for the outcome of a login: success with the user, failure with a message,
 * cancellation, or replacement.
 */
package com.cyvivo.idealclass.login.listener;

import com.peldetro.base.mod.UserBean;

/**
 * 功能：登录状态回调
 */
public interface LoginResponseListener {

    void onLoginSuccess(UserBean userBean);

    void onLoginFailed(String msg);

    void onLoginCancel();

    void onLoginReplace();
}
