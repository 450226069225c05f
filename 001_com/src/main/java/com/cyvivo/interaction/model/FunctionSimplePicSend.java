/*
 * Pairs a picture path with a success flag. The no-argument constructor leaves the path null and
 * the flag false, and setters can fill both in later.
 */
package com.cyvivo.interaction.model;

/**
 * 简版功能界面  上传图片的操作
 */
public class FunctionSimplePicSend {
    private String picPath;
    private boolean isSucceed;

    public FunctionSimplePicSend(String picPath, boolean isSucceed) {
        this.picPath = picPath;
        this.isSucceed = isSucceed;
    }

    public FunctionSimplePicSend() {

    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public boolean isSucceed() {
        return isSucceed;
    }

    public void setSucceed(boolean succeed) {
        isSucceed = succeed;
    }
}
