/*
 * Carries a numeric task code and, for group sends, a flag kept as text plus a list of recipients.
 * The no-arg and code-only constructors leave the flag "false" and the list null.
 */
package com.cyvivo.interaction.model;

import java.util.List;

public class NetTask {
    private int code = 0;
    /**
     * A String, not a boolean, so readers must compare its text.
     */
    private String isGroupSend = "false";
    private List<String> sendGroupList = null;

    public NetTask() {
    }

    public NetTask(int code) {
        this.code = code;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show through
     * getSendGroupList.
     */
    public NetTask(int code, String isGroupSend, List<String> stulists) {
        this.code = code;
        this.isGroupSend = isGroupSend;
        this.sendGroupList = stulists;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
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

    public void setSendGroupList(List<String> stulists) {
        this.sendGroupList = stulists;
    }
}
