/*
 * Holds three booleans for a photo step: whether the upload succeeded, whether submitting is
 * allowed, and whether taking photos has started. The three-argument constructor sets all three,
 * while the one-argument constructor sets only the start flag and leaves the other two false.
 */
package com.cyvivo.interaction.model;

/**
 * 文件描述：答题卡拍照恢复
 */
public class FunctionQuizMultiTakePhoto {
    /**
     * 上传试卷是否成功
     */
    private boolean isUploadSubjectSuccessed;

    /**
     * 是否可以做提交操作
     */
    private boolean isEndCommit;

    /**
     * 是否开始拍照
     */
    private boolean isStartTakePhoto;

    /**
     * The first argument, named isUploadPicSuccessed, is stored in isUploadSubjectSuccessed.
     */
    public FunctionQuizMultiTakePhoto(boolean isUploadPicSuccessed, boolean isEndCommit, boolean isStartTakePhoto) {
        this.isUploadSubjectSuccessed = isUploadPicSuccessed;
        this.isEndCommit = isEndCommit;
        this.isStartTakePhoto = isStartTakePhoto;
    }

    public FunctionQuizMultiTakePhoto(boolean isStartTakePhoto) {
        this.isStartTakePhoto = isStartTakePhoto;
    }

    public boolean isUploadSubjectSuccessed() {
        return isUploadSubjectSuccessed;
    }

    public void setUploadSubjectSuccessed(boolean uploadSubjectSuccessed) {
        isUploadSubjectSuccessed = uploadSubjectSuccessed;
    }

    public boolean isEndCommit() {
        return isEndCommit;
    }

    public void setEndCommit(boolean endCommit) {
        isEndCommit = endCommit;
    }

    public boolean isStartTakePhoto() {
        return isStartTakePhoto;
    }

    public void setStartTakePhoto(boolean startTakePhoto) {
        isStartTakePhoto = startTakePhoto;
    }
}
