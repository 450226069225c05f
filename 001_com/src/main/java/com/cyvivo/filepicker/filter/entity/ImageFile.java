package com.cyvivo.filepicker.filter.entity;

import android.os.Parcel;

/**
 * 图片文件；单独的 CREATOR 让取回的列表元素仍是 ImageFile
 */
public class ImageFile extends BaseFile {

    public ImageFile() {
    }

    protected ImageFile(Parcel in) {
        super(in);
    }

    public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel in) {
            return new ImageFile(in);
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
