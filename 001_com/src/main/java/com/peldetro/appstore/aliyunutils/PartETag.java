package com.peldetro.appstore.aliyunutils;

/**
 * Part number and ETag, as listed in the complete-upload request.
 */
public class PartETag {
    private final int partNumber;
    private final String eTag;

    public PartETag(int partNumber, String eTag) {
        this.partNumber = partNumber;
        this.eTag = eTag;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public String getETag() {
        return eTag;
    }
}
