package com.cyvivo.interaction.model;

/**
 * Event inside the app: 12 a new interaction starts, 31 the connection is lost (close the
 * interaction screens).
 */
public class InternalEvent {
    private int code;

    public InternalEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
