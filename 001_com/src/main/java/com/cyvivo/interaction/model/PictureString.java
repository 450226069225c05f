/*
 * Text counterpart of PictureBitmap: it holds the picture as a String, together with an id and a
 * name. The three-argument constructor sets all three, while the one-argument form sets only the
 * string and leaves the id 0 and the name null.
 */
package com.cyvivo.interaction.model;

public class PictureString {
    private int picture_id = 0;
    private String bitmapString;
    private String picName;

    public PictureString() {
    }

    public PictureString(int picture_id, String bitmapString, String picName) {
        this.picture_id = picture_id;
        this.bitmapString = bitmapString;
        this.picName = picName;
    }
    public PictureString( String bitmapString) {
        this.bitmapString = bitmapString;
    }

    public int getPicture_id() {
        return picture_id;
    }

    public void setPicture_id(int picture_id) {
        this.picture_id = picture_id;
    }

    public String getBitmapString() {
        return bitmapString;
    }

    public void setBitmapString(String bitmapString) {
        this.bitmapString = bitmapString;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }
}
