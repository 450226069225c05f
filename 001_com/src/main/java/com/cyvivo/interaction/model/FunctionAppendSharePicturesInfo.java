/*
 * Carries a list of pictures, routing flags and optional group-send data under a code starting at
 * 85. The no-argument constructor leaves an empty picture list, group sending as the string
 * "false" and the group list null. The three-argument constructor replaces all three with the
 * caller's values.
 */
package com.cyvivo.interaction.model;

import java.util.ArrayList;
import java.util.List;

// 添加图片到辅助设备展示
public class FunctionAppendSharePicturesInfo {
    private int code = 85;
    /**
     * Starts as an empty list, but the three-argument constructor and setPictures store the
     * caller's list by reference, so it becomes null if null is passed.
     */
    private List<PictureString> pictures = new ArrayList<>();
    private String restore_flag = "all";

    private String send_flag = "teacher";
    /**
     * Has no accessor, so it is 0 in every instance.
     */
    private int restore = 0;
    private String isGroupSend = "false";
    private List<String> sendGroupList;

    public FunctionAppendSharePicturesInfo() {
    }

    public FunctionAppendSharePicturesInfo(List<PictureString> picturesList, String isGroupSend, List<String> sendGroupList) {
        this.pictures = picturesList;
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
