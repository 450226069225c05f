/*
 * Holds an action string in field ac, which getAction and setAction read and write, together with
 * an int ut that starts at 0.
 */
package com.cyvivo.interaction.model;

public class RotateModel {

    private String ac = "";
    private int ut = 0;

    public RotateModel(String action) {
        this.ac = action;
    }

    public String getAction() {
        return ac;
    }

    public void setAction(String action) {
        this.ac = action;
    }

    public int getUt() {
        return ut;
    }

    public void setUt(int ut) {
        this.ut = ut;
    }

}
