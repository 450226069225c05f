package com.privivik.view.model;

import android.view.View;

import com.privivik.view.brush.Brush;

/**
 * One undoable drawing action: the brush as it was when the stroke began, the stroke's path and,
 * when the stroke got a layer of its own (a text or one-stroke layer), that layer's view. A step
 * without a layer is painted on the base layer.
 */
public class DrawingStep {
    private final Brush brush;
    private final DrawingPath path = new DrawingPath();
    private View layer;

    public DrawingStep(Brush brush) {
        this.brush = brush;
    }

    public Brush getBrush() {
        return brush;
    }

    public DrawingPath getPath() {
        return path;
    }

    public View getLayer() {
        return layer;
    }

    public void setLayer(View layer) {
        this.layer = layer;
    }
}
