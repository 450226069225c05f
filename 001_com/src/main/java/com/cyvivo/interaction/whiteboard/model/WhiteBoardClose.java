/*
 * Message body for closing the whiteboard: each new instance carries code 2003, send_flag
 * "teacher", restore_flag "all" and restore 1 until a setter changes them. restore has no getter
 * or setter, so it keeps its initial value of 1.
 */
package com.cyvivo.interaction.whiteboard.model;

public class WhiteBoardClose {

    /**
     * code : 2003
     * send_flag : teacher
     * restore_flag : all
     */

    private int code = 2003;
    private String restore_flag = "all";
    private String send_flag = "teacher";
    private int restore = 1;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRestore_flag() {
        return restore_flag;
    }

    public void setRestore_flag(String restore_flag) {
        this.restore_flag = restore_flag;
    }

    public String getSend_flag() {
        return send_flag;
    }

    public void setSend_flag(String send_flag) {
        this.send_flag = send_flag;
    }
}
