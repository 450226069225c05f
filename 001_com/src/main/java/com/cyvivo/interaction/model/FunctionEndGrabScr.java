/*
 * Holds a code starting at 56 with fixed class and teacher flags; only the code has accessors.
 */
package com.cyvivo.interaction.model;

// 结束抢屏模式
public class FunctionEndGrabScr {
    private int code = 56;
    private String restore_flag = "class";
    private String send_flag = "teacher";
    private int restore = 0;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
