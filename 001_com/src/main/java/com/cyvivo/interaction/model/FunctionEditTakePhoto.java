/*
 * Reports two flags, one for picture upload success and one for end of submission, plus a file
 * name. The no-argument constructor leaves both flags false, the two-flag constructor leaves the
 * name empty, and only the three-argument constructor sets all three.
 */
package com.cyvivo.interaction.model;

// 不在答题界面和点击老师推送拍照后 编辑提交作答
public class FunctionEditTakePhoto {
    private boolean isUploadPicSuccessed; // 图片上传成功
    private boolean isEndCommit; // 是否结束提交
    /**
     * Defaults to empty rather than null, so reading it after the two-flag constructor returns an
     * empty string.
     */
    private String fileName = "";

    public FunctionEditTakePhoto() {
    }

    public FunctionEditTakePhoto(boolean isUploadPicSuccessed, boolean isEndCommit) {
        this.isUploadPicSuccessed = isUploadPicSuccessed;
        this.isEndCommit = isEndCommit;
    }

    public FunctionEditTakePhoto(boolean isUploadPicSuccessed, boolean isEndCommit, String fileName) {
        this.isUploadPicSuccessed = isUploadPicSuccessed;
        this.isEndCommit = isEndCommit;
        this.fileName = fileName;
    }

    public boolean isUploadPicSuccessed() {
        return isUploadPicSuccessed;
    }

    public void setUploadPicSuccessed(boolean uploadPicSuccessed) {
        isUploadPicSuccessed = uploadPicSuccessed;
    }

    public boolean isEndCommit() {
        return isEndCommit;
    }

    public void setEndCommit(boolean endCommit) {
        isEndCommit = endCommit;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
