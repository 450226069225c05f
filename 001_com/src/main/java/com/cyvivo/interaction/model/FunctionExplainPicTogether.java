package com.cyvivo.interaction.model;

// 共同讲解 (code 30): act 0 开始讲解, 3 结束讲解, 4 上传图片中; the picture of user with
// pictureId, and the width and height of the PC's drawing area
public class FunctionExplainPicTogether {
    private int code = 30;
    private int act = -1;
    private String user;
    private String name;
    private int pictureId;
    private float width;
    private float height;
    private String restore_flag = "all";
    private String send_flag = "teacher";
    private int restore = 1;

    public FunctionExplainPicTogether() {
    }

    public FunctionExplainPicTogether(int act, String user, String name, int pictureId) {
        this.act = act;
        this.user = user;
        this.name = name;
        this.pictureId = pictureId;
    }

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public int getPictureId() {
        return pictureId;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setRestore(int restore) {
        this.restore = restore;
    }
}
