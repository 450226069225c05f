/*
 * Holds the result of a subject-question upload: resource identifiers, the title, a nested
 * ResourceDetailBean with the resource type and its name, and a success flag. Values are stored
 * and returned exactly as set, without checks.
 */
package com.cyvivo.interaction.quiz;

public class UploadSubjectQuestionResp {

    private String resource_id_char;
    /**
     * Kept as a String, so a caller that needs a number must parse it.
     */
    private String resource_id_int;
    /**
     * Null until setResource_detail is called.
     */
    private ResourceDetailBean resource_detail;
    private String resource_info_id;
    private String resource_title;
    /**
     * A primitive boolean, so it reads false until set; a missing value and a reported failure
     * look the same.
     */
    private boolean success;
    private String resource_myinfo_id;

    public String getResource_id_char() {
        return resource_id_char;
    }

    public void setResource_id_char(String resource_id_char) {
        this.resource_id_char = resource_id_char;
    }

    public String getResource_id_int() {
        return resource_id_int;
    }

    public void setResource_id_int(String resource_id_int) {
        this.resource_id_int = resource_id_int;
    }

    public ResourceDetailBean getResource_detail() {
        return resource_detail;
    }

    public void setResource_detail(ResourceDetailBean resource_detail) {
        this.resource_detail = resource_detail;
    }

    public String getResource_info_id() {
        return resource_info_id;
    }

    public void setResource_info_id(String resource_info_id) {
        this.resource_info_id = resource_info_id;
    }

    public String getResource_title() {
        return resource_title;
    }

    public void setResource_title(String resource_title) {
        this.resource_title = resource_title;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResource_myinfo_id() {
        return resource_myinfo_id;
    }

    public void setResource_myinfo_id(String resource_myinfo_id) {
        this.resource_myinfo_id = resource_myinfo_id;
    }

    /**
     * Pairs a resource type with its display name, both as strings that stay null until set.
     */
    public static class ResourceDetailBean {

        private String resource_type;
        private String resource_type_name;

        public String getResource_type_name() {
            return resource_type_name;
        }

        public void setResource_type_name(String resource_type_name) {
            this.resource_type_name = resource_type_name;
        }

        public String getResource_type() {
            return resource_type;
        }

        public void setResource_type(String resource_type) {
            this.resource_type = resource_type;
        }
    }
}
