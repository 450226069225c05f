/*
 * Pen brush that keeps its own stroke size and reports it scaled by getDrawingRatio();
 * defaultBrush() gives size 80 in Color.TRANSPARENT, and paths are drawn by PenBrush unchanged.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Color;

import com.privivik.view.model.DrawingPath;

public class EraserPenBrush extends PenBrush {
    final EraserPenBrush self = this;

    protected float size;

    /**
     * The no-argument form leaves size at 0, so getSizeStroke() returns 0 until setSizeStroke() is
     * called.
     */
    public EraserPenBrush() {
        super();
    }

    public EraserPenBrush(float size, int color) {
        super(size, color);
        this.size = size;
    }

    public static EraserPenBrush defaultBrush() {
        return new EraserPenBrush(80.f, Color.TRANSPARENT);
    }

    @Override
    public float getSizeStroke() {
        return size * getDrawingRatio();
    }


    @Override
    public <T extends DrawingBrush> T setSizeStroke(float size) {
        // Stores the unscaled size before updatePaintStroke() runs, then returns this cast to the
        // caller's type so calls can be chained.
        this.size = size;
        updatePaintStroke();
        return (T) self;
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState drawingState) {
        return super.drawPath(canvas, drawingPath, drawingState);
    }
}
