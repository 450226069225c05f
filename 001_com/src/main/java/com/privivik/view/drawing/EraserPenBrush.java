/*
 * Pen brush whose stroke width is its own size field scaled by the drawing ratio. Drawing is left
 * to the pen brush unchanged, and the default instance uses width 80 with a transparent colour.
 */
package com.privivik.view.drawing;

import android.graphics.Canvas;
import android.graphics.Color;

import com.privivik.view.brush.drawing.DrawingBrush;
import com.privivik.view.brush.drawing.PenBrush;
import com.privivik.view.model.DrawingPath;

public class EraserPenBrush extends PenBrush {

    final EraserPenBrush self = this;

    /**
     * Unscaled width; the no-argument constructor leaves it at 0, so the stroke width stays 0
     * until setSizeStroke is called.
     */
    protected float size;

    public EraserPenBrush(float size, int color) {
        super(size, color);
        this.size = size;
    }

    public EraserPenBrush() {
    }

    public static EraserPenBrush defaultBrush() {
        return new EraserPenBrush(80, Color.TRANSPARENT);
    }

    @Override
    public float getSizeStroke() {
        // Size 80 with a ratio of 1.5 gives 120.
        return (float) (size * getDrawingRatio());
    }

    @Override
    public <T extends DrawingBrush> T setSizeStroke(float size) {
        this.size = size;
        updatePaintStroke();
        return (T) this;
    }

    /**
     * 绘制
     * @param canvas        被绘制的画布，若为null，不绘制
     * @param path          绘制路径
     * @param states        当前状态
     */
    @Override
    public Frame drawPath(Canvas canvas, DrawingPath path, DrawingState states) {
        return super.drawPath(canvas, path, states);
    }
}
