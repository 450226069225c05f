package com.cyvivo.interaction.model;

import android.graphics.Bitmap;

/**
 * A picture picked or taken on the add-picture screen: its thumbnail and its file name.
 */
public class AddPictureModel {
    private Bitmap bitmap;
    private String picName;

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
