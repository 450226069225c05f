/*
 * Describes one student's answer timing: a name, a response time, and an optional picture held as
 * a string with its own name. The code defaults to 63, the restore flag to "all" and the send flag
 * to "teacher". Every field has a plain getter and setter, and no value is checked.
 */
package com.cyvivo.interaction.model;

/**
 * 文件描述：学生答题用时
 */
public class FunctionNotifyStuAnsrTimeSpan {
    private int code = 63;
    private String studentName;
    /**
     * No unit is fixed here; the double is stored exactly as passed to setResponseTime.
     */
    private double responseTime;
    private String restore_flag = "all";
    private String send_flag = "teacher";
    /**
     * Picture content is held as text, not bytes, and stays null until set.
     */
    private String bitmapString;
    private String picName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public double getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(double responseTime) {
        this.responseTime = responseTime;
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

    public String getBitmapString() {
        return bitmapString;
    }

    public void setBitmapString(String bitmapString) {
        this.bitmapString = bitmapString;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }
}
