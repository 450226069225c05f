/*
 * Carries a code starting at 19, a function value supplied by the caller, and restore and send
 * flags that default to all and teacher.
 */
package com.cyvivo.interaction.model;

// 发送抢答答案
public class FunctionAnsrByGrab {
    private int code = 19;  // 控制类型,19为发送抢答答案
    private int function;
    private String restore_flag = "all";  // 是否保存
    private String send_flag = "teacher";
    /**
     * Has no accessor, so it is 1 in every instance.
     */
    private int restore = 1;

    /**
     * Takes only the function value; code and both flags keep their initializers until their
     * setters are called.
     */
    public FunctionAnsrByGrab(int function) {
        this.function = function;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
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
