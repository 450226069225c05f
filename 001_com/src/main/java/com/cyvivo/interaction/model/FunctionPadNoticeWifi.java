/*
 * Carries only a code, preset to 72, which callers can read or replace.
 */
package com.cyvivo.interaction.model;

/**
 * 文件描述：通知pad进行wifi连接
 */
public class FunctionPadNoticeWifi {
    private int code=72;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
