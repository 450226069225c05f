package com.cyvivo.interaction.model;

import java.util.ArrayList;
import java.util.List;

// 学生分享图片 (code 28): one picture (picture) or several (pictureList, multiPic true) sent by
// a student; the teacher side also keeps its selection, like and download state here.
public class FunctionSharePicStu {
    private int code = 28;
    private String user;  // 学生user
    private String name;  // 学生名称
    private PictureString picture;
    private boolean multiPic = false;
    private List<PictureString> pictureList = new ArrayList<>();
    private String restore_flag = "all";
    private String send_flag = "";
    private String userId;
    private int restore = 1;

    private boolean selected = false;
    private boolean like = false;
    private int likeNum = 0;
    private boolean downloaded = false;

    public FunctionSharePicStu(int code, String user, String name, PictureString picture, String restore_flag, String send_flag, String userId) {
        this.code = code;
        this.user = user;
        this.name = name;
        this.picture = picture;
        this.restore_flag = restore_flag;
        this.send_flag = send_flag;
        this.userId = userId;
    }

    /**
     * Several pictures in one message: the first one also stands as picture.
     */
    public FunctionSharePicStu(int code, String user, String name, List<PictureString> pictureList, String restore_flag, String send_flag, String userId) {
        this(code, user, name, pictureList.isEmpty() ? null : pictureList.get(0), restore_flag, send_flag, userId);
        this.pictureList = pictureList;
        this.multiPic = true;
    }

    public int getCode() {
        return code;
    }

    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PictureString getPicture() {
        return picture;
    }

    public boolean isMultiPic() {
        return multiPic;
    }

    public List<PictureString> getPictureList() {
        return pictureList;
    }

    public String getRestore_flag() {
        return restore_flag;
    }

    public String getSend_flag() {
        return send_flag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
