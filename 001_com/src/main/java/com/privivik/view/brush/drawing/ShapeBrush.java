package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.privivik.view.brush.Brush;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

/**
 * Base of the shape brushes: a shape spans the box between the first and last touch points. The
 * fill paint fills the shape (Solid) or outlines it at the brush size (Hollow), the stroke paint
 * draws the frame line, and the arrow paint draws arrow heads. Rounded edges give round joins and
 * caps, otherwise sharp (miter) corners.
 */
public abstract class ShapeBrush extends DrawingBrush {
    public enum FillType {
        Hollow, Solid
    }

    protected FillType fillType = FillType.Hollow;
    protected boolean edgeRounded;
    protected float sizeArrow;
    protected int colorArrow;

    private Paint paintArrow = new Paint();

    public ShapeBrush() {
    }

    public ShapeBrush(float size, int color, FillType fillType, boolean edgeRounded) {
        super(size, color);
        this.fillType = fillType;
        this.edgeRounded = edgeRounded;
        this.sizeArrow = size;
        this.colorArrow = color;
        updatePaint();
        updatePaintStroke();
        updatePaintArrow();
    }

    public FillType getFillType() {
        return fillType;
    }

    public <T extends ShapeBrush> T setFillType(FillType fillType) {
        this.fillType = fillType;
        updatePaint();
        return (T) this;
    }

    public boolean isEdgeRounded() {
        return edgeRounded;
    }

    public <T extends ShapeBrush> T setEdgeRounded(boolean edgeRounded) {
        this.edgeRounded = edgeRounded;
        updatePaint();
        updatePaintStroke();
        updatePaintArrow();
        return (T) this;
    }

    public <T extends ShapeBrush> T setColorArrow(int colorArrow) {
        this.colorArrow = colorArrow;
        updatePaintArrow();
        return (T) this;
    }

    public <T extends ShapeBrush> T setSizeArrow(float sizeArrow) {
        this.sizeArrow = sizeArrow;
        updatePaintArrow();
        return (T) this;
    }

    public Paint getPaintArrow() {
        return paintArrow;
    }

    @Override
    protected void updatePaint() {
        super.updatePaint();
        getPaint().setStyle(fillType == FillType.Solid ? Paint.Style.FILL : Paint.Style.STROKE);
        setEdges(getPaint());
    }

    @Override
    protected void updatePaintStroke() {
        super.updatePaintStroke();
        setEdges(getPaintStroke());
    }

    protected void updatePaintArrow() {
        paintArrow.setAntiAlias(true);
        paintArrow.setDither(true);
        paintArrow.setStyle(Paint.Style.STROKE);
        paintArrow.setStrokeWidth(sizeArrow * getDrawingRatio());
        paintArrow.setColor(colorArrow);
        setEdges(paintArrow);
    }

    private void setEdges(Paint paint) {
        boolean rounded = isEdgeRounded();
        paint.setStrokeJoin(rounded ? Paint.Join.ROUND : Paint.Join.MITER);
        paint.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
    }

    /**
     * Draws nothing: returns the box of the first and last points grown by the brush space, or an
     * empty frame for fewer than two points. The shapes call it for their frame.
     */
    @Override
    public Frame drawPath(Canvas canvas, DrawingPath path, DrawingState state) {
        if (path.getPoints().size() < 2) {
            return Frame.EmptyFrame();
        }
        DrawingPoint first = path.getPoints().get(0);
        DrawingPoint last = path.getPoints().get(path.getPoints().size() - 1);
        RectF box = new RectF(Math.min(first.getX(), last.getX()), Math.min(first.getY(), last.getY()),
                Math.max(first.getX(), last.getX()), Math.max(first.getY(), last.getY()));
        return makeFrameWithBrushSpace(box);
    }

    @Override
    public Brush copy() {
        ShapeBrush brush = (ShapeBrush) super.copy();
        brush.paintArrow = new Paint(paintArrow);
        return brush;
    }
}
