package com.cyvivo.interaction.gallery.model;

import android.widget.ImageView;

/**
 * Gallery event: like or unlike the picture at this position; ivLike is the gallery's like icon.
 */
public class LikeModel {
    private int position;
    private ImageView ivLike;

    public LikeModel(int position, ImageView ivLike) {
        this.position = position;
        this.ivLike = ivLike;
    }

    public int getPosition() {
        return position;
    }

    public ImageView getIvLike() {
        return ivLike;
    }
}
