/*
 * Message holder whose code defaults to 44 until setCode changes it.
 */
package com.cyvivo.interaction.model;

public class ServerStartDispatchMsg {
    private int code = 44;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
