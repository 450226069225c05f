/*
 * Response model carrying a success flag and an avatar file id string, with getters, setters and a
 * toString that prints the id in quotes.
 */
package com.peldetro.base.retrofit.model;

public class ResponseHeadIcon {

    private boolean success;
    /**
     * Stays null until set, and toString then prints it as 'null' inside the quotes.
     */
    private String avatar_file_id;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getAvatar_file_id() {
        return avatar_file_id;
    }

    public void setAvatar_file_id(String avatar_file_id) {
        this.avatar_file_id = avatar_file_id;
    }

    @Override
    public String toString() {
        return "ResponseHeadIcon{" +
                "success=" + success +
                ", avatar_file_id='" + avatar_file_id + '\'' +
                '}';
    }
}
