/*
 * Holds a notification with a code that defaults to 3, a teacher string that defaults to empty and
 * a status that defaults to 0. Only tchr can come through a constructor; the rest need setters.
 */
package com.cyvivo.interaction.model;

public class NotificationLoginTchr {
    private int code = 3;
    private String tchr = "";

    public NotificationLoginTchr() {
    }

    public NotificationLoginTchr(String tchr) {
        this.tchr = tchr;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTchr() {
        return tchr;
    }

    public void setTchr(String tchr) {
        this.tchr = tchr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int status = 0;

}
