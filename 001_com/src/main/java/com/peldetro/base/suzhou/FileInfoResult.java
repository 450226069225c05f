/*
 * Carries the details of a stored file, delivered to FileInfoListener.onSuccess after
 * AppTask.setFileInfo succeeds. FileUploadUtils serializes the whole object with JsonUtils and
 * hands that JSON, not this object, to its upload listener, so each field here becomes part of the
 * string callers receive. Fields have no checks; ints read 0 and strings null when never set.
 */
package com.peldetro.base.suzhou;

public class FileInfoResult {
    private String fileInfoId;
    private String fileName;
    private String extension;


    /**
     * 文件总大小
     */
    private int totalSize;

    private int inBytes;

    /**
     * 服务器地址
     */
    private String baseUrl;

    /**
     * 分类代码
     */
    private String fileCategoryCode;

    /**
     * 缩略图地址
     */
    private String thumbUrl;

    /**
     * 文件状态
     */
    private int state;

    /**
     * m3u8支持的格式
     */
    private String m3u8Flag;

    /**
     * 是否首先考虑服务器资源
     */
    private String supportSourceFlag;

    public String getFileInfoId() {
        return fileInfoId;
    }

    public void setFileInfoId(String fileInfoId) {
        this.fileInfoId = fileInfoId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Stored as an int, so it holds at most 2,147,483,647.
     */
    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getInBytes() {
        return inBytes;
    }

    public void setInBytes(int inBytes) {
        this.inBytes = inBytes;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getFileCategoryCode() {
        return fileCategoryCode;
    }

    public void setFileCategoryCode(String fileCategoryCode) {
        this.fileCategoryCode = fileCategoryCode;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * An int that reads 0 when never set; nothing in this class checks its range.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Kept as a string here, unlike the int literal 1 that FileUploadUtils passes to
     * UploadBlockInfo.setSupportSourceFlag.
     */
    public String getSupportSourceFlag() {
        return supportSourceFlag;
    }

    public void setSupportSourceFlag(String supportSourceFlag) {
        this.supportSourceFlag = supportSourceFlag;
    }

    public String getM3u8Flag() {
        return m3u8Flag;
    }

    public void setM3u8Flag(String m3u8Flag) {
        this.m3u8Flag = m3u8Flag;
    }

    /**
     * Same layout as FileExistResult.FileInfo.toString apart from the class name; strings are
     * single-quoted, so a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "FileInfoResult{" +
                "fileInfoId='" + fileInfoId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", extension='" + extension + '\'' +
                ", totalSize=" + totalSize +
                ", inBytes=" + inBytes +
                ", baseUrl='" + baseUrl + '\'' +
                ", fileCategoryCode='" + fileCategoryCode + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", state=" + state +
                ", supportSourceFlag='" + supportSourceFlag + '\'' +
                ", m3u8Flag='" + m3u8Flag + '\'' +
                '}';
    }
}
