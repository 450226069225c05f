/*
 * Carries one student's answer: a code starting at 22, a function value, the student's name and
 * id, routing flags, an answer count and a response time. Three constructors cover three cases:
 * function only, a multi-answer object, or a raw options string. Any field a constructor does not
 * set keeps its initializer, so name, opts, user and userId may be null and the flags empty.
 */
package com.cyvivo.interaction.model;

import com.cyvivo.interaction.quiz.StuCommonMultiAnswerModel;

// 学生发送具体答案
public class FunctionAnsrStu {
    private int code = 22;  // 控制类型
    private String name = null; //是否名称原始作答，json数组套字符串--原始多答案会用到
    private String opts = null;  // 具体答案名字选项，ABCD。。。-原始多答案会用到
    private StuCommonMultiAnswerModel multi_answers; // 多答案数组
    private String user = null; // 学生姓名
    private String restore_flag = "";
    private String send_flag = "";
    /**
     * Starts at 1 and no constructor changes it; only setAnswerTime does.
     */
    private int answerTime=1;  //答题次数
    private int function;   // 控制类型 具体控制值
    private String userId;  // 学生id

    /**
     * No constructor sets this, so it stays 0.0 until setResponseTime is called.
     */
    private double responseTime; // 抢答响应时间

    /**
     * Leaves name, opts, user, userId and multi_answers null and both flags empty.
     */
    public FunctionAnsrStu(int function) {
        this.function = function;
    }

    /**
     * 通用多答案时
     */
    public FunctionAnsrStu(int function, String name, StuCommonMultiAnswerModel multi_answers, String user, String restore_flag, String send_flag, String userId) {
        this.function = function;
        this.name = name;
        // Sets opts to an empty string instead of leaving its null default, since the answers
        // arrive through multi_answers in this form.
        this.opts = "";
        this.multi_answers = multi_answers;
        this.user = user;
        this.restore_flag = restore_flag;
        this.send_flag = send_flag;
        this.userId = userId;
    }

    /**
     * 原始作答时
     */
    public FunctionAnsrStu(int function, String name, String opts, String user, String restore_flag, String send_flag, String userId) {
        // Leaves multi_answers null; the answer is carried by the opts string instead.
        this.function = function;
        this.name = name;
        this.opts = opts;
        this.user = user;
        this.restore_flag = restore_flag;
        this.send_flag = send_flag;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getResponseTime() {
        return responseTime;
    }

    /**
     * Takes a long and widens it into the double field, so values set this way are always whole
     * numbers; for example, 1500 is stored as 1500.0.
     */
    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpts() {
        return opts;
    }

    public void setOpts(String opts) {
        this.opts = opts;
    }

    public StuCommonMultiAnswerModel getMulti_answers() {
        return multi_answers;
    }

    public void setMulti_answers(StuCommonMultiAnswerModel multi_answers) {
        this.multi_answers = multi_answers;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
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

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }
}
