/*
 * Carries a code starting at 14 and restore and send flags that default to all and teacher, each
 * changeable by setter. The restore value stays 1 because it has no accessor.
 */
package com.cyvivo.interaction.model;

// 老师结束投票
public class FunctionEndVote {
    private int code = 14;
    private String restore_flag = "all";
    private String send_flag = "teacher";
    private int restore = 1;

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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
