/*
 * Pairs a file id with a server address; the only constructor takes both, the setters can replace
 * either afterwards, and neither value is checked, so null is kept as given.
 */
package com.peldetro.base.suzhou;

public class FileInfoSend {
    private String fileInfoId;
    private String baseUrl;

    public FileInfoSend(String fileInfoId, String baseUrl) {
        this.fileInfoId = fileInfoId;
        this.baseUrl = baseUrl;
    }

    public String getFileInfoId() {
        return fileInfoId;
    }

    public void setFileInfoId(String fileInfoId) {
        this.fileInfoId = fileInfoId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
