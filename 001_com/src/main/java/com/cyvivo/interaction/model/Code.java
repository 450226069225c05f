package com.cyvivo.interaction.model;

/**
 * The envelope of every message: only the "code" that picks the model class.
 */
public class Code {
    private int code = -1;

    public int getCode() {
        return code;
    }
}
