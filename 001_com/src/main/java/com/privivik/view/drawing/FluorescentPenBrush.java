/*
 * Pen brush whose stroke width is its own size field scaled by the drawing ratio, with drawing
 * left to the pen brush. The default instance uses width 36 and a colour parsed from a hex string.
 */
package com.privivik.view.drawing;

import android.graphics.Canvas;
import android.graphics.Color;

import com.privivik.view.brush.drawing.DrawingBrush;
import com.privivik.view.brush.drawing.PenBrush;
import com.privivik.view.model.DrawingPath;

public class FluorescentPenBrush extends PenBrush {

    final FluorescentPenBrush self = this;

    /**
     * Unscaled width; the no-argument constructor leaves it at 0, so the stroke width stays 0
     * until setSizeStroke is called.
     */
    protected float size;

    public FluorescentPenBrush(float size, int strokeColor) {
        super(size, strokeColor, 100);
        this.size = size;
    }

    public FluorescentPenBrush() {
    }

    public static FluorescentPenBrush defaultBrush() {
        return new FluorescentPenBrush(36, Color.parseColor("#b5e51d"));
    }

    @Override
    public float getSizeStroke() {
        return (float) (size * getDrawingRatio());
    }

    @Override
    public <T extends DrawingBrush> T setSizeStroke(float size) {
        // Stores the unscaled width and rebuilds the stroke paint at once so the next draw uses
        // it, then returns this cast to the caller's brush type.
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
