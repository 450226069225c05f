/*
 * Records the outcome of one file upload: a control code, the file address, a return number and a
 * success flag, plus optional group-send data. The four-argument constructor leaves group sending
 * as the string "false" and the group list null, and the six-argument one sets both. The
 * group-send flag is a String, not a boolean, so it holds whatever text a caller passes.
 */
package com.cyvivo.interaction.model;

import java.util.List;

public class FileUploadCommonModel {
    private int code = -1; // 控制类型
    private String url;// 文件地址
    private int returnCode;  //  返回编号
    private boolean status;   //  是否成功
    private String isGroupSend = "false";
    /**
     * Stays null unless the six-argument constructor or setSendGroupList supplies a list; the list
     * is stored by reference, not copied.
     */
    private List<String> sendGroupList;
    public FileUploadCommonModel(int code, String url, int returnCode, boolean status) {
        this.code = code;
        this.url = url;
        this.returnCode = returnCode;
        this.status = status;
    }

    public FileUploadCommonModel(int code, String url, int returnCode, boolean status, String isGroupSend, List<String> sendGroupList) {
        this.code = code;
        this.url = url;
        this.returnCode = returnCode;
        this.status = status;
        this.isGroupSend = isGroupSend;
        this.sendGroupList = sendGroupList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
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

    public void setSendGroupList(List<String> sendGroupList) {
        this.sendGroupList = sendGroupList;
    }
}
