package com.cyvivo.interaction.model;

import android.graphics.Bitmap;

/**
 * Screen capture event: the captured bitmap (null when the capture failed) and the path it was
 * read from, if any.
 */
public class Capture {
    private Bitmap mBitmap;
    private String path;

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
