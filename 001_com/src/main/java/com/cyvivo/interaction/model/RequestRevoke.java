package com.cyvivo.interaction.model;

/**
 * Drawing socket request: ac "re" revoke the last stroke, "cl" clear; ut the user type.
 */
public class RequestRevoke {
    private String ac = "";
    private int ut;

    public RequestRevoke(String ac, int ut) {
        this.ac = ac;
        this.ut = ut;
    }
}
