/*
 * Describes a downloaded picture with a code, a name, a source string and two flag strings. The
 * no-argument constructor leaves every string empty rather than null, and the four-argument one
 * fills all of them.
 */
package com.cyvivo.interaction.model;

// 图片下载成功后发送
public class DownloadPicSucc {
    /**
     * Starts at 46 in every instance; only setCode changes it.
     */
    private int code = 46;
    private String picName = "";
    private String restore_flag = "";
    private String send_flag = "";
    private String pic_from_stu = "";
    /**
     * Has no accessor, so it stays 1 in every instance.
     */
    private int restore = 1;

    public DownloadPicSucc() {
    }

    /**
     * Parameters run picName, pic_from_stu, restore_flag, send_flag, which differs from the field
     * order; swapped arguments still compile because all four are strings.
     */
    public DownloadPicSucc(String picName, String pic_from_stu, String restore_flag, String send_flag) {
        this.picName = picName;
        this.pic_from_stu = pic_from_stu;
        this.restore_flag = restore_flag;
        this.send_flag = send_flag;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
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

    public String getPic_from_stu() {
        return pic_from_stu;
    }

    public void setPic_from_stu(String pic_from_stu) {
        this.pic_from_stu = pic_from_stu;
    }
}
