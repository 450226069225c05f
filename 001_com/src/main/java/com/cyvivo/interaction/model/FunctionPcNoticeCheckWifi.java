/*
 * Carries only a code, preset to 71, which callers can read or replace.
 */
package com.cyvivo.interaction.model;

/**
 * 文件描述：通知PC连接Wifi检查
 */
public class FunctionPcNoticeCheckWifi {
    private int code=71;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
