package com.cyvivo.interaction.model;

/**
 * Reads "res" (1 = success) and "type" (1 = teacher) of a login reply (code 0).
 */
public class ResponseType {
    private int code = 0;
    private int res = -1;
    private int type = -1;

    public int getRes() {
        return res;
    }

    public int getType() {
        return type;
    }
}
