/*
 * Describes one like or unlike action: the acting student, the liked picture's id and user string,
 * and routing flags, under a code starting at 29. The seven-argument constructor sets everything
 * except code and restore. The no-argument constructor leaves act at -1, like_pic_id at 0, the
 * user and name strings null and the flags empty.
 */
package com.cyvivo.interaction.model;

// 点赞或者取消点赞
public class FunctionLike {
    private int code = 29;  // 控制类型,29为点赞或取消点赞
    private int like_pic_id;
    private String like_pic_stu_user;
    private String stu_user = null;  // 学生user
    private String stu_name = null;  // 学生名称
    private int act = -1; // 点赞为1  取消点赞为0
    private String restore_flag = "";  // 是否保存
    private String send_flag = "";
    /**
     * Has no accessor, so it is 1 in every instance.
     */
    private int restore = 1;

    public FunctionLike() {
    }

    /**
     * Arguments run stu_user, stu_name, act, like_pic_id, like_pic_stu_user, then the two flags.
     * The leading strings and the trailing flags share types, so swapped arguments still compile.
     */
    public FunctionLike(String stu_user, String stu_name, int act, int like_pic_id, String like_pic_stu_user, String restore_flag, String send_flag) {
        this.stu_user = stu_user;
        this.stu_name = stu_name;
        this.act = act;
        this.like_pic_id = like_pic_id;
        this.like_pic_stu_user = like_pic_stu_user;
        this.restore_flag = restore_flag;
        this.send_flag = send_flag;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStu_user() {
        return stu_user;
    }

    public void setStu_user(String stu_user) {
        this.stu_user = stu_user;
    }

    public String getStu_name() {
        return stu_name;
    }

    public void setStu_name(String stu_name) {
        this.stu_name = stu_name;
    }

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public int getLike_pic_id() {
        return like_pic_id;
    }

    public void setLike_pic_id(int like_pic_id) {
        this.like_pic_id = like_pic_id;
    }

    public String getLike_pic_stu_user() {
        return like_pic_stu_user;
    }

    public void setLike_pic_stu_user(String like_pic_stu_user) {
        this.like_pic_stu_user = like_pic_stu_user;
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
