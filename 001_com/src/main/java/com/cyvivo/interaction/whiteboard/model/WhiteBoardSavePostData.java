/*
 * Message body with code 2004, restore_flag "all", send_flag "teacher" and restore 0, plus the
 * user, guid and fileInfoId passed to the constructor.
 */
package com.cyvivo.interaction.whiteboard.model;

public class WhiteBoardSavePostData {
    /**
     * code : 2004
     * restore_flag : all
     * restore : 0
     */

    private int code = 2004;
    private String restore_flag = "all";
    private String send_flag = "teacher";
    /**
     * No accessor is declared for restore, so 0 is the only value it ever holds.
     */
    private int restore = 0;
    private String user;
    private String guid;
    private String fileInfoId;

    /**
     * This is the only constructor, so every instance starts with all three identifying values
     * set. The code and flag fields keep their defaults unless a setter is called.
     */
    public WhiteBoardSavePostData(String user, String guid, String fileInfoId) {
        this.user = user;
        this.guid = guid;
        this.fileInfoId = fileInfoId;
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

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getFileInfoId() {
        return fileInfoId;
    }

    public void setFileInfoId(String fileInfoId) {
        this.fileInfoId = fileInfoId;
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
