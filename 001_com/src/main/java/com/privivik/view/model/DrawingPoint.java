package com.privivik.view.model;

/**
 * One touch position on the drawing view, in view pixels.
 */
public class DrawingPoint {
    private final float x;
    private final float y;

    public DrawingPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
