/*
 * Holds the outcome of a local login attempt: an int result matched against the three constants,
 * an address string given at construction, and a user that only arrives later through setUserBean.
 */
package com.cyvivo.interaction.model;

import com.peldetro.base.mod.UserBean;

public class LocalLoginResp {

    /**
     * SUCCESS is -1 and CANCEL is 0, so callers must compare with these constants rather than test
     * the result for zero.
     */
    public static final int SUCCESS = -1;
    public static final int CANCEL = 0;
    public static final int FAILED = 1;

    private int loginResp;
    private UserBean userBean;
    private String ip;

    public LocalLoginResp(int loginResp) {
        this.loginResp = loginResp;
    }

    public LocalLoginResp(int loginResp, String ip) {
        this.loginResp = loginResp;
        this.ip = ip;
    }

    public int getLoginResp() {
        return loginResp;
    }

    public void setLoginResp(int loginResp) {
        this.loginResp = loginResp;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
