/*
 * Carries a common answer type and a list of per-student answers under a code starting at 61, with
 * restore and send flags that default to all and teacher.
 */
package com.cyvivo.interaction.model;

import java.util.List;

// 通用作答结束批阅--通用作答
public class FunctionEndCommonAnswer {
    private int code = 61;
    private int common_type;   // 通用答题类型/判断/填空/简答/连线
    private String restore_flag = "all";
    private String send_flag = "teacher";
    /**
     * Null after the one-argument constructor; the two-argument constructor stores the caller's
     * list by reference.
     */
    private List<StuCommonAnswer> stuinfos;

    public FunctionEndCommonAnswer(int common_type) {
        this.common_type = common_type;
    }

    public FunctionEndCommonAnswer(int common_type, List<StuCommonAnswer> stuCommonAnswerList) {
        this.stuinfos = stuCommonAnswerList;
        this.common_type = common_type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCommon_type() {
        return common_type;
    }

    public void setCommon_type(int common_type) {
        this.common_type = common_type;
    }

    public List<StuCommonAnswer> getStuinfos() {
        return stuinfos;
    }

    public void setStuinfos(List<StuCommonAnswer> stuinfos) {
        this.stuinfos = stuinfos;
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
