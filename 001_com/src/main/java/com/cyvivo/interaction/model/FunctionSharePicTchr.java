/*
 * Carries a list of PictureString entries with a code, restore and send flags, and group-targeting
 * settings. The no-argument constructor keeps code at -1 and starts with an empty, modifiable
 * ArrayList. The four-argument constructor replaces that list with the caller's own list, which
 * may be null.
 */
package com.cyvivo.interaction.model;

import java.util.ArrayList;
import java.util.List;

public class FunctionSharePicTchr {
    private int code = -1;
    private String restore_flag = "all";
    private String send_flag = "teacher";
    /**
     * Initialised here so that getPictures on a default instance returns an empty list rather than
     * null.
     */
    private List<PictureString> pictures = new ArrayList<>();
    private int restore = 1;

    /**
     * Held as the string "false" rather than a boolean; the four-argument constructor passes the
     * caller's string through unchanged.
     */
    private String isGroupSend = "false";
    private List<String> sendGroupList;

    public FunctionSharePicTchr() {
    }

    public FunctionSharePicTchr(int code, List<PictureString> pictures, String isGroupSend, List<String> sendGroupList) {
        this.code = code;
        this.pictures = pictures;
        this.isGroupSend = isGroupSend;
        this.sendGroupList = sendGroupList;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<PictureString> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureString> pictures) {
        this.pictures = pictures;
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
}
