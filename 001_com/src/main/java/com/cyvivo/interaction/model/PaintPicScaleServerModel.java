/*
 * Holds a picture-scaling message with the same fields as PaintPicScaleModel plus two extra
 * floats, pW and pH. Only ac and sc come through the constructor, so cx, cy, pW, pH and ut read 0
 * until their setters run.
 */
package com.cyvivo.interaction.model;

public class PaintPicScaleServerModel {
    /**
     * The ac default is never seen, since the only constructor always assigns it.
     */
    private String ac = "n_s";
    private float sc = 0;

    private float cx;
    private float cy;
    private float pW;
    private float pH;
    private int ut = 0;


    public PaintPicScaleServerModel(String ac, float sc) {
        this.ac = ac;
        this.sc = sc;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public float getSc() {
        return sc;
    }

    public void setSc(float sc) {
        this.sc = sc;
    }

    public float getCx() {
        return cx;
    }

    public void setCx(float cx) {
        this.cx = cx;
    }

    public float getCy() {
        return cy;
    }

    public void setCy(float cy) {
        this.cy = cy;
    }

    /**
     * The accessor names keep the lower-case p, so they are getpW and setpW, not getPW.
     */
    public float getpW() {
        return pW;
    }

    public void setpW(float pW) {
        this.pW = pW;
    }

    public float getpH() {
        return pH;
    }

    public void setpH(float pH) {
        this.pH = pH;
    }

    public int getUt() {
        return ut;
    }

    public void setUt(int ut) {
        this.ut = ut;
    }
}
