/*
 * Holds the answer to a check of whether a file is already on the server: an int status flag, the
 * file's id and server address, and a nested FileInfo with the stored file's details.
 * FileUploadUtils receives the nested FileInfo through FileExistListener.onSuccess, turns it into
 * JSON with JsonUtils and passes that JSON to the upload listener in place of an upload. Every
 * field is a plain value set through its setter, with no checks and no defaults beyond Java's own
 * zero and null. The outer class and FileInfo each keep their own fileInfoId and baseUrl, and
 * nothing here keeps the two copies in step.
 */
package com.peldetro.base.suzhou;

public class FileExistResult {

    /**
     * 文件状态，是否存在，上传是否完成
     */
    private int existsFlag;

    /**
     * 文件ID
     */
    private String fileInfoId;

    /**
     * 服务器地址
     */
    private String baseUrl;

    /**
     * The field is an int, so this reads 0 until setExistsFlag has run.
     */
    public int getExistsFlag() {
        return existsFlag;
    }

    public void setExistsFlag(int existsFlag) {
        this.existsFlag = existsFlag;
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

    /**
     * Returns null until setFileInfo has run.
     */
    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    /**
     * 文件信息
     */
    private FileInfo fileInfo;

    /**
     * Embeds fileInfo's own toString, so the nested values appear inline; a null fileInfo or null
     * string field prints as null.
     */
    @Override
    public String toString() {
        return "FileExistResult{" +
                "existsFlag=" + existsFlag +
                ", fileInfoId='" + fileInfoId + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", fileInfo=" + fileInfo +
                '}';
    }

    /**
     * Has the same eleven fields, types and toString layout as FileInfoResult, so names match
     * field for field, but the two classes share no code and a field added to one is not added to
     * the other.
     */
    public static class FileInfo {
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
         * Stored as an int, so it holds values up to 2,147,483,647.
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

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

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
         * Prints the int fields bare and the strings inside single quotes, so a null string shows
         * as 'null' and can't be told apart from the text null.
         */
        @Override
        public String toString() {
            return "FileInfo{" +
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
}
