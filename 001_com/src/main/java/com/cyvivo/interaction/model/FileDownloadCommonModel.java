/*
 * Records the outcome of one file download: a file name, a return number, a success flag, a
 * control code, a cancel flag and an optional source string. Both constructors set the first four,
 * and the longer one also sets the source, which otherwise stays empty. Neither constructor
 * touches the cancel flag, so it starts false and is raised only through setCancle.
 */
package com.cyvivo.interaction.model;

public class FileDownloadCommonModel {
    /**
     * The -1 initializer never survives construction, because both constructors assign code.
     */
    private int code = -1; // 控制类型
    private String fileName;// 文件名
    private int returnCode;  // 返回编号
    private boolean downloadSucceed;   //  是否成功
    private boolean isCancle = false;   //  是否取消
    private String pic_from_stu = "";

    public FileDownloadCommonModel(String filName, int returnCode, boolean downloadSucceed, int code) {
        this.fileName = filName;
        this.returnCode = returnCode;
        this.downloadSucceed = downloadSucceed;
        this.code = code;
    }

    /**
     * Works like the four-argument constructor plus the source string; passing null here replaces
     * the empty default with null.
     */
    public FileDownloadCommonModel(String filName, int returnCode, boolean downloadSucceed, int code, String pic_from_stu) {
        this.fileName = filName;
        this.returnCode = returnCode;
        this.downloadSucceed = downloadSucceed;
        this.code = code;
        this.pic_from_stu = pic_from_stu;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public boolean isDownloadSucceed() {
        return downloadSucceed;
    }

    public void setDownloadSucceed(boolean downloadSucceed) {
        this.downloadSucceed = downloadSucceed;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean getCancle() {
        return isCancle;
    }

    public void setCancle(boolean cancle) {
        isCancle = cancle;
    }

    public String getPic_from_stu() {
        return pic_from_stu;
    }

    public void setPic_from_stu(String pic_from_stu) {
        this.pic_from_stu = pic_from_stu;
    }
}
