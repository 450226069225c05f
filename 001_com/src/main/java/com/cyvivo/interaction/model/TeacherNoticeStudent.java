/*
 * Carries a teacher-to-student notice with code 35, an operation state and options for the
 * screenshot count, closing, restoring and group targeting. isGroupSend holds the string "false"
 * by default. The three-argument constructor sets it together with sendGroupList, which otherwise
 * stays null.
 */
package com.cyvivo.interaction.model;

import java.util.List;

public class TeacherNoticeStudent {

    private int code = 35;
    /**
     * opr_state and pic_num are public and also reachable through getOPR_STATE, setOPR_STATE and
     * the pic_num accessors, so direct writes and setter calls change the same value.
     */
    public int opr_state = -1;
    public int pic_num = 0; // 学生上课时, 截屏传输的最大数量
    private boolean isClose = false;
    private String isGroupSend = "false"; //是否向指定组发送
    private String restore_flag = "all";
    private String send_flag = "teacher";
    private int restore = 1;
    private List<String> sendGroupList;

    /**
     * Sets only opr_state. sendGroupList stays null, restore stays 1, restore_flag stays "all" and
     * send_flag stays "teacher".
     */
    public TeacherNoticeStudent(int opr_state) {
        this.opr_state = opr_state;
    }

    public TeacherNoticeStudent(int opr_state, String isGroupSend, List<String> sendGroupList) {
        this.opr_state = opr_state;
        this.isGroupSend = isGroupSend;
        this.sendGroupList = sendGroupList;
    }

    public int getOPR_STATE() {
        return opr_state;
    }

    public void setOPR_STATE(int opr_state) {
        this.opr_state = opr_state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getPic_num() {
        return pic_num;
    }

    public void setPic_num(int pic_num) {
        this.pic_num = pic_num;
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

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean aClose) {
        isClose = aClose;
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
