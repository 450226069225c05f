package com.cyvivo.interaction.whiteboard.model;

/**
 * Whiteboard content the teacher sends to the students (code 2001); data is handed to the page.
 */
public class WhiteBoardSendToStudent {

    private int code = 2001;
    private String data;

    public String getData() {
        return data;
    }
}
