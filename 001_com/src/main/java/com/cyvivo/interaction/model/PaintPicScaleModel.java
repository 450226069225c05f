/*
 * Bundles the five values of one picture-scaling message. The only constructor sets all of them at
 * once, and setters can change them afterwards.
 */
package com.cyvivo.interaction.model;

/**
 * 设置图片的大小
 */
public class PaintPicScaleModel {
    /**
     * The defaults for ac and sc never survive construction, because the only constructor always
     * overwrites them.
     */
    private String ac = "n_s";
    private float sc = 0;
    private float cx;
    private float cy;
    private int ut;

    public PaintPicScaleModel(String ac, float sc, float cx, float cy, int ut) {
        this.ac = ac;
        this.sc = sc;
        this.cx = cx;
        this.cy = cy;
        this.ut = ut;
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

    public int getUt() {
        return ut;
    }

    public void setUt(int ut) {
        this.ut = ut;
    }
}
