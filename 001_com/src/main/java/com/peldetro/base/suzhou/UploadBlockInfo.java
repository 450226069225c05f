package com.peldetro.base.suzhou;

import java.io.File;

/**
 * One chunk of a chunked upload and the facts about the whole file it belongs to.
 */
public class UploadBlockInfo {
    private int chunkSize;
    private String extension;
    private File file;
    private String fileInfoId;
    private String fileMd5;
    private String fileName;
    private String filePath;
    private int supportSourceFlag;
    private int totalSize;

    public int getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFileInfoId() {
        return fileInfoId;
    }

    public void setFileInfoId(String fileInfoId) {
        this.fileInfoId = fileInfoId;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getSupportSourceFlag() {
        return supportSourceFlag;
    }

    public void setSupportSourceFlag(int supportSourceFlag) {
        this.supportSourceFlag = supportSourceFlag;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
