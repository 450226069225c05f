/*
 * Holds one mutable string that the constructor sets and the accessors read or replace.
 */
package com.cyvivo.interaction.model;

public class ActionModel {
    private String ac = "";

    public ActionModel(String status) {
        this.ac = status;
    }

    public String getAction() {
        return ac;
    }

    public void setAction(String action) {
        this.ac = action;
    }
}
