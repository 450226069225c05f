/*
 * Carries a code starting at 33 and a function value from the constructor. Both flags stay teacher
 * and restore stays 1, since none of them has accessors.
 */
package com.cyvivo.interaction.model;

// 老师结束答题
public class FunctionEndQuestion {
    private int code = 33;  // 控制类型,33为老师结束答题
    private int function;  // 控制类型 具体答题
    private String restore_flag = "teacher";
    private String send_flag = "teacher";
    private int restore = 1;

    public FunctionEndQuestion(int function) {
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
}
