package com.cyvivo.interaction.gallery.model;

/**
 * Gallery event: 删除这一页的图片 (position in the gallery's list).
 */
public class DeleteModel {
    private int position;

    public DeleteModel(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
