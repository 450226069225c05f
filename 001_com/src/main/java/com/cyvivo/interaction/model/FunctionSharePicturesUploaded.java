/*
 * Reports the outcome for one picture: its path and whether the operation succeeded. The only
 * constructor sets both, and setters can change them later.
 */
package com.cyvivo.interaction.model;

public class FunctionSharePicturesUploaded {
    private String picPath;
    private boolean isSucceed;

    public FunctionSharePicturesUploaded(String picPath, boolean isSucceed) {
        this.picPath = picPath;
        this.isSucceed = isSucceed;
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
