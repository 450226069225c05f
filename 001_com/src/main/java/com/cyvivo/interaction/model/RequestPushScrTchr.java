/*
 * Describes a teacher push-screen request whose code defaults to 54. The five-argument constructor
 * also sets splitNum. The four-argument form, whose comment marks it for restoring or cancelling a
 * push, leaves splitNum at -1. No constructor touches send_flag or restore, so they keep "teacher"
 * and 1.
 */
package com.cyvivo.interaction.model;

public class RequestPushScrTchr {
    private int code = 54;
    private String user = null;
    /**
     * With the no-arg constructor, user stays null and both pos and splitNum stay -1 until setters
     * run.
     */
    private int pos = -1;
    private int on = 0;
    private int splitNum = -1;
    private String restore_flag = "";
    private String send_flag = "teacher";
    private int restore = 1;// 置顶标志; 1为置顶

    public RequestPushScrTchr() {
    }

    public RequestPushScrTchr(String user, int pos, int on, int splitNum, String restore_flag) {
        this.user = user;
        this.pos = pos;
        this.on = on;
        this.splitNum = splitNum;
        this.restore_flag = restore_flag;
    }

    /**
     * This form differs from the five-argument one only in leaving splitNum at its default of -1.
     */
    public RequestPushScrTchr(String user, int pos, int on, String restore_flag) {//恢复推屏/取消推屏
        this.user = user;
        this.pos = pos;
        this.on = on;
        this.restore_flag = restore_flag;

    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getOn() {
        return on;
    }

    public void setOn(int on) {
        this.on = on;
    }

    public int getSplitNum() {
        return splitNum;
    }

    public void setSplitNum(int splitNum) {
        this.splitNum = splitNum;
    }
}
