/*
 * Carries a list of student shared-picture entries under a code starting at 37, with restore and
 * send flags and a type value. The no-argument constructor keeps an empty list, while the list
 * constructor stores the caller's list by reference. The type starts at 0 and changes only through
 * setType.
 */
package com.cyvivo.interaction.model;

import java.util.ArrayList;
import java.util.List;

// 老师推送全部图片
public class FunctionExplainPicTchr {
    private int code = 37;  // 控制类型,37为老师推送全部图片
    private List<FunctionSharePicStu> functionSharePicStus = new ArrayList<>();
    private String restore_flag = "all";
    private String send_flag = "teacher";
    private int type = 0;  //  2 全部推送到小黑板  3 一次性推送到小黑板
    /**
     * Has no accessor, so it is 1 in every instance.
     */
    private int restore = 1;

    public FunctionExplainPicTchr() {
    }

    public FunctionExplainPicTchr(List<FunctionSharePicStu> functionSharePicStus) {
        this.functionSharePicStus = functionSharePicStus;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<FunctionSharePicStu> getFunctionSharePicStus() {
        return functionSharePicStus;
    }

    public void setFunctionSharePicStus(List<FunctionSharePicStu> functionSharePicStus) {
        this.functionSharePicStus = functionSharePicStus;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
