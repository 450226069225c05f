package com.cyvivo.interaction.gallery.model;

/**
 * Gallery event: 一起讲解这一页的图片 (position in the gallery's list).
 */
public class ExplainModel {
    private int position;

    public ExplainModel(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
