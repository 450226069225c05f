package com.peldetro.base.suzhou;

/**
 * Reply to one chunk upload. data.state 1 means the whole file is complete; otherwise the next
 * chunk is sent with data.fileInfoId.
 */
public class UploadBlockResult {
    private int status;
    private String message;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int state;
        private String fileInfoId;

        public int getState() {
            return state;
        }

        public String getFileInfoId() {
            return fileInfoId;
        }
    }
}
