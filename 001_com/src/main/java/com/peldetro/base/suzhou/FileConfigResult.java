/*
 * Models the upload configuration: a chunk size and a list of per-extension entries, each with a
 * category and generation flags. Both classes are plain beans with getters, setters and a toString
 * for logging. No checks are done here.
 */
package com.peldetro.base.suzhou;

import java.util.List;

public class FileConfigResult {

    /**
     * Stays 0 unless it is set, so readers should not divide by it unchecked.
     */
    private int chunkSize;
    /**
     * Stays null unless it is set; the getter returns the list itself, not a copy, so changes made
     * through it affect this object.
     */
    private List<Extensions> extensions;

    public int getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public List<Extensions> getExtensions() {
        return extensions;
    }

    public void setExtensions(List<Extensions> extensions) {
        this.extensions = extensions;
    }

    @Override
    public String toString() {
        // Prints the list through its own toString; a list never set shows as extensions=null.
        return "FileConfigResult{" +
                "chunkSize=" + chunkSize +
                ", extensions=" + extensions +
                '}';
    }

    /**
     * A static nested class, so entries can be created without an outer FileConfigResult.
     */
    public static class Extensions {
        /**
         * All fields are Strings, flags included, so whatever text arrives is kept as is and
         * callers compare it as text.
         */
        private String fileExtensionId;                              //文件拓展名主键id
        private String extension;                                    //拓展名
        private String fileCategoryCode;                             //文件类别
        private String previewGenerateFlag;                          //是否生成文件预览
        private String thumbGenerateFlag;                            //是否生成文件缩略图
        private String m3u8GenerateFlag;                             //是否生成m3u8
        private String web365GenerateFlag;                           //是否生成web365

        public String getFileExtensionId() {
            return fileExtensionId;
        }

        public void setFileExtensionId(String fileExtensionId) {
            this.fileExtensionId = fileExtensionId;
        }

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }

        public String getFileCategoryCode() {
            return fileCategoryCode;
        }

        public void setFileCategoryCode(String fileCategoryCode) {
            this.fileCategoryCode = fileCategoryCode;
        }

        public String getPreviewGenerateFlag() {
            return previewGenerateFlag;
        }

        public void setPreviewGenerateFlag(String previewGenerateFlag) {
            this.previewGenerateFlag = previewGenerateFlag;
        }

        public String getThumbGenerateFlag() {
            return thumbGenerateFlag;
        }

        public void setThumbGenerateFlag(String thumbGenerateFlag) {
            this.thumbGenerateFlag = thumbGenerateFlag;
        }

        public String getM3u8GenerateFlag() {
            return m3u8GenerateFlag;
        }

        public void setM3u8GenerateFlag(String m3u8GenerateFlag) {
            this.m3u8GenerateFlag = m3u8GenerateFlag;
        }

        public String getWeb365GenerateFlag() {
            return web365GenerateFlag;
        }

        public void setWeb365GenerateFlag(String web365GenerateFlag) {
            this.web365GenerateFlag = web365GenerateFlag;
        }

        @Override
        public String toString() {
            // Wraps each field in single quotes, so a null field prints as 'null' and stays
            // distinct from an empty value.
            return "Extensions{" +
                    "fileExtensionId='" + fileExtensionId + '\'' +
                    ", extension='" + extension + '\'' +
                    ", fileCategoryCode='" + fileCategoryCode + '\'' +
                    ", previewGenerateFlag='" + previewGenerateFlag + '\'' +
                    ", thumbGenerateFlag='" + thumbGenerateFlag + '\'' +
                    ", m3u8GenerateFlag='" + m3u8GenerateFlag + '\'' +
                    ", web365GenerateFlag='" + web365GenerateFlag + '\'' +
                    '}';
        }
    }
}
