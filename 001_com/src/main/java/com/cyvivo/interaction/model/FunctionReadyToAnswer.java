/*
 * Carries a type plus group-targeting settings, with code preset to 997, restore to 1, and flags
 * "all" and "teacher". The only constructor requires the type, the group-send string and the group
 * list, so no instance exists without them. Code, type, flags and group settings can change
 * afterwards, but restore has no accessor.
 */
package com.cyvivo.interaction.model;

import java.util.List;

public class FunctionReadyToAnswer {
    private int code = 997;
    private int type = 1;
    private String isGroupSend = "false";
    private String restore_flag = "all";
    private String send_flag = "teacher";
    private int restore=1;

    /**
     * Holds the caller's list reference as passed, which may be null if the caller passes null.
     */
    private List<String> sendGroupList;

    public FunctionReadyToAnswer(int type, String isGroupSend, List<String> sendGroupList) {
        this.type = type;
        this.isGroupSend = isGroupSend;
        this.sendGroupList = sendGroupList;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIsGroupSend() {
        return isGroupSend;
    }

    public void setIsGroupSend(String isGroupSend) {
        this.isGroupSend = isGroupSend;
    }

    public List<String> getSendGroupList() {
        return sendGroupList;
    }

    public void setSendGroupList(List<String> sendGroupList) {
        this.sendGroupList = sendGroupList;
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
