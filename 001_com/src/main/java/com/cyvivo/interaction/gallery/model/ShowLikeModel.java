package com.cyvivo.interaction.gallery.model;

/**
 * Gallery event: 显示这一页图片的点赞学生 (position in the gallery's list).
 */
public class ShowLikeModel {
    private int position;

    public ShowLikeModel(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
