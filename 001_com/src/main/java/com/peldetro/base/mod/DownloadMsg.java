package com.peldetro.base.mod;

/**
 * What to download and where: the file goes to dir/fileName.
 */
public class DownloadMsg {
    private String url;
    private String dir;
    private String fileName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
