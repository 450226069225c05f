/*
 * Carries a code starting at 34, a function value supplied by the caller, and restore and send
 * flags that default to all and teacher.
 */
package com.cyvivo.interaction.model;

// 老师结束抢答
public class FunctionEndGrab {
    private int code = 34;  // 控制类型,34为老师关闭抢答
    private int function;  // 控制类型 具体控制值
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
    public FunctionEndGrab(int function) {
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
