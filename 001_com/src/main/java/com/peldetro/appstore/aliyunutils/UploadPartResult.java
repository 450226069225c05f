package com.peldetro.appstore.aliyunutils;

/**
 * A part the storage accepted, with the ETag it returned.
 */
public class UploadPartResult {
    private int partNumber;
    private String eTag;

    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }
}
