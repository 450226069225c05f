package com.peldetro.appstore.aliyunutils;

import java.io.InputStream;

/**
 * One part of a multipart upload: partSize bytes read from inputStream, sent as part partNumber
 * (from 1) of the upload uploadId to aliyun + key, signed for the access key id OSSID.
 */
public class UploadPartRequest {
    private final String uploadId;
    private final long partSize;
    private final int partNumber;
    private final String key;
    private final String aliyun;
    private final String OSSID;
    private final InputStream inputStream;

    public UploadPartRequest(String uploadId, long partSize, int partNumber, String key, String aliyun,
                             String OSSID, InputStream inputStream) {
        this.uploadId = uploadId;
        this.partSize = partSize;
        this.partNumber = partNumber;
        this.key = key;
        this.aliyun = aliyun;
        this.OSSID = OSSID;
        this.inputStream = inputStream;
    }

    public String getUploadId() {
        return uploadId;
    }

    public long getPartSize() {
        return partSize;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public String getKey() {
        return key;
    }

    public String getAliyun() {
        return aliyun;
    }

    public String getOSSID() {
        return OSSID;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
