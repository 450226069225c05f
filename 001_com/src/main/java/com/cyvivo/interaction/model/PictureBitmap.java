/*
 * Pairs an Android Bitmap with an optional int id and a name. Each constructor fills a different
 * subset, so picture_id stays 0 and picName stays null unless they are passed in or set.
 */
package com.cyvivo.interaction.model;

import android.graphics.Bitmap;

public class PictureBitmap {
    private int picture_id = 0;
    private Bitmap bitmap;
    private String picName;

    public PictureBitmap() {
    }

    /**
     * For when an id is known; picName is left null.
     */
    public PictureBitmap(int picture_id, Bitmap bitmap) {
        this.picture_id = picture_id;
        this.bitmap = bitmap;
    }

    public PictureBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Leaves picture_id at 0, so no single constructor sets both an id and a name.
     */
    public PictureBitmap(Bitmap bitmap, String picName) {
        this.bitmap = bitmap;
        this.picName = picName;
    }

    public int getPicture_id() {
        return picture_id;
    }

    public void setPicture_id(int picture_id) {
        this.picture_id = picture_id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }
}
