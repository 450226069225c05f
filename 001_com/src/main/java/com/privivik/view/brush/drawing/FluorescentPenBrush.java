/*
 * Pen brush that keeps its own stroke size and reports it scaled by getDrawingRatio();
 * defaultBrush() gives size 36 in a color parsed from a hex string, and paths are drawn by
 * PenBrush unchanged.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Color;

import com.privivik.view.model.DrawingPath;

public class FluorescentPenBrush extends PenBrush {
    final FluorescentPenBrush self = this;

    /**
     * The no-argument form leaves size at 0, so getSizeStroke() returns 0 until setSizeStroke() is
     * called.
     */
    public FluorescentPenBrush() {
        super();
    }

    protected float size;

    public FluorescentPenBrush(float size, int color) {
        super(size, color, 100);
        this.size = size;
    }

    public static FluorescentPenBrush defaultBrush() {
        return new FluorescentPenBrush(36.f, Color.parseColor("#b5e51d"));
    }

    @Override
    public float getSizeStroke() {
        return size * getDrawingRatio();
    }


    @Override
    public <T extends DrawingBrush> T setSizeStroke(float size) {
        // Stores the unscaled size before updatePaintStroke() runs; the ratio is applied only when
        // the size is read back, and this is returned cast to the caller's type for chaining.
        this.size = size;
        updatePaintStroke();
        return (T) self;
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState drawingState) {
        return super.drawPath(canvas, drawingPath, drawingState);
    }
}
