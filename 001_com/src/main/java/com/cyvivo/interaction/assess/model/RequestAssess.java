/*
 * Holds a single message category code, an int that starts at 80 until setCode replaces it.
 */
package com.cyvivo.interaction.assess.model;

public class RequestAssess {

    /**
     * 消息分类
     */
    private int code = 80;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
