/*
 * Message holder whose code defaults to 45 until setCode changes it.
 */
package com.cyvivo.interaction.model;

public class ServerEndDispatchMsg {
    private int code = 45;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
