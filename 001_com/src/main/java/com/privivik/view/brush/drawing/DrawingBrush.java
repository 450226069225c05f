package com.privivik.view.brush.drawing;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.privivik.view.brush.Brush;

/**
 * Base of the brushes that paint pixels. It keeps two paints: the fill paint (size, color, alpha)
 * and the stroke paint (stroke size, stroke color), used for pen lines and shape outlines. An
 * eraser brush paints with PorterDuff CLEAR, so both paints wipe pixels instead.
 */
public abstract class DrawingBrush extends Brush {
    protected float size;
    protected int color;
    protected int alpha = 255;
    protected boolean isEraser;
    protected float sizeStroke;
    protected int colorStroke;

    private Paint paint = new Paint();
    private Paint paintStroke = new Paint();

    public DrawingBrush() {
    }

    /**
     * The stroke starts with the same size and color as the fill.
     */
    public DrawingBrush(float size, int color) {
        this.size = size;
        this.color = color;
        this.sizeStroke = size;
        this.colorStroke = color;
        updatePaint();
        updatePaintStroke();
    }

    public float getSize() {
        return size * getDrawingRatio();
    }

    public <T extends DrawingBrush> T setColor(int color) {
        this.color = color;
        updatePaint();
        return (T) this;
    }

    /**
     * Opacity of the fill, 0 (clear) to 255 (opaque).
     */
    public <T extends DrawingBrush> T setAlpha(int alpha) {
        this.alpha = alpha;
        updatePaint();
        return (T) this;
    }

    public <T extends DrawingBrush> T setIsEraser(boolean isEraser) {
        this.isEraser = isEraser;
        updatePaint();
        updatePaintStroke();
        return (T) this;
    }

    public float getSizeStroke() {
        return sizeStroke * getDrawingRatio();
    }

    public <T extends DrawingBrush> T setSizeStroke(float sizeStroke) {
        this.sizeStroke = sizeStroke;
        updatePaintStroke();
        return (T) this;
    }

    public <T extends DrawingBrush> T setColorStroke(int colorStroke) {
        this.colorStroke = colorStroke;
        updatePaintStroke();
        return (T) this;
    }

    public Paint getPaint() {
        return paint;
    }

    public Paint getPaintStroke() {
        return paintStroke;
    }

    protected void updatePaint() {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(getSize());
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        paint.setXfermode(isEraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    protected void updatePaintStroke() {
        paintStroke.setAntiAlias(true);
        paintStroke.setDither(true);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(getSizeStroke());
        paintStroke.setStrokeCap(Paint.Cap.ROUND);
        paintStroke.setStrokeJoin(Paint.Join.ROUND);
        paintStroke.setColor(colorStroke);
        paintStroke.setXfermode(isEraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    /**
     * The rect grown on each side by half the wider of the two paint widths, so the frame holds
     * everything the brush paints along the rect's edges.
     */
    protected Frame makeFrameWithBrushSpace(RectF rect) {
        Frame frame = new Frame(rect);
        float space = Math.max(getSize(), getSizeStroke()) / 2;
        frame.inset(-space, -space);
        return frame;
    }

    @Override
    public Brush copy() {
        DrawingBrush brush = (DrawingBrush) super.copy();
        brush.paint = new Paint(paint);
        brush.paintStroke = new Paint(paintStroke);
        return brush;
    }
}
