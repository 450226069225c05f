package com.cyvivo.interaction.gallery.model;

import android.widget.ImageView;

/**
 * Gallery event: download the picture at this position; imageView is the gallery's download icon.
 */
public class DownloadModel {
    private int position;
    private ImageView imageView;

    public DownloadModel(int position, ImageView imageView) {
        this.position = position;
        this.imageView = imageView;
    }

    public int getPosition() {
        return position;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
