/*
 * Holds an index and three identifier strings. Only the default constructor exists, so all values
 * come through setters; the strings start null and the index starts at 0.
 */
package com.cyvivo.interaction.model;

public class FunctionAnswerSubjectResp {
    private int index;
    private String file_id;
    /**
     * Kept as a String; the class does no conversion to a number.
     */
    private String resource_id_int;
    private String resource_info_id;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getResource_id_int() {
        return resource_id_int;
    }

    public void setResource_id_int(String resource_id_int) {
        this.resource_id_int = resource_id_int;
    }

    public String getResource_info_id() {
        return resource_info_id;
    }

    public void setResource_info_id(String resource_info_id) {
        this.resource_info_id = resource_info_id;
    }
}
