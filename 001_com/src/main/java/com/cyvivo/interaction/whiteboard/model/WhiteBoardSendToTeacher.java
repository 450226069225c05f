/*
 * Message that carries a student's answer: code 2002 and restore 1 are fixed defaults, while user,
 * data and both flags come from the four-argument constructor or the setters. On the teacher
 * screen an instance is serialized to JSON, posted to the page and cached through PushData, and
 * duplicate answers are found there by comparing that JSON.
 */
package com.cyvivo.interaction.whiteboard.model;

public class WhiteBoardSendToTeacher {

    /**
     * code : 2002
     * data : json
     */

    private int code = 2002;
    private String restore_flag = "";
    private String send_flag = "";
    /**
     * restore has no getter or setter, so it stays 1 and only shows up in toString.
     */
    private int restore = 1;
    private String user;
    private String data;

    /**
     * Leaves user and data null and both flags "", to be filled in through the setters.
     */
    public WhiteBoardSendToTeacher() {

    }

    /**
     * Arguments are in the order user, data, restore_flag, send_flag, which differs from the order
     * the fields are declared in.
     */
    public WhiteBoardSendToTeacher(String user, String data, String restore_flag, String send_flag) {
        this.user = user;
        this.data = data;
        this.restore_flag = restore_flag;
        this.send_flag = send_flag;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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

    @Override
    public String toString() {
        return "WhiteBoardSendToTeacher{" +
                "code=" + code +
                ", user='" + user + '\'' +
                ", data='" + data + '\'' +
                ", restore_flag='" + restore_flag + '\'' +
                ", send_flag='" + send_flag + '\'' +
                ", restore=" + restore +
                '}';
    }
}
