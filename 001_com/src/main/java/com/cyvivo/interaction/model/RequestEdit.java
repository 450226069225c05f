/*
 * Holds one edit request of three values, ac, pc and ut. All three are set by the only constructor
 * and can then be read and changed through accessors.
 */
package com.cyvivo.interaction.model;

public class RequestEdit {
    private String ac = "";
    private String pc;
    private int ut;


    public RequestEdit(String ac, String pc, int ut) {
        this.ac = ac;
        this.pc = pc;
        this.ut = ut;

    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public int getUt() {
        return ut;
    }

    public void setUt(int ut) {
        this.ut = ut;
    }

    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }
}
