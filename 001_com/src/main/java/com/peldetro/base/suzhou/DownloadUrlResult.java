package com.peldetro.base.suzhou;

/**
 * File download base URL reply: status 200 with the URL in data.
 */
public class DownloadUrlResult {
    private int status;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
