/*
 * Packs one control request of five values, a string ac, floats dx and dy, and ints ut and el. All
 * five are set together by the only constructor.
 */
package com.cyvivo.interaction.model;

public class RequestControl {
    private String ac = "";
    private float dx;
    private float dy;
    private int ut;
    /**
     * Both the "" default of ac and the 0 default of el are overwritten by the only constructor.
     */
    private int el = 0;

    public RequestControl(String ac, float dx, float dy, int ut, int el) {
        this.ac = ac;
        this.dx = dx;
        this.dy = dy;
        this.ut = ut;
        this.el = el;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }


    public float getDx() {
        return dx;
    }

    public void setDx(float dx) {
        this.dx = dx;
    }

    public float getDy() {
        return dy;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    public int getEl() {
        return el;
    }

    public void setEl(int el) {
        this.el = el;
    }
}
