package com.cyvivo.interaction.whiteboard.model;

/**
 * Whiteboard content the teacher sends to the students (code 2001); data is handed to the page. Flags as in the
 * teacher's close message (WhiteBoardClose).
 */
public class WhiteBoardSendToStudent {

    private int code = 2001;
    private String restore_flag = "all";
    private String send_flag = "teacher";
    private int restore = 1;
    private String data;

    public WhiteBoardSendToStudent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
