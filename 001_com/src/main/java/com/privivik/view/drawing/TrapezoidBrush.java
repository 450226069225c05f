/*
 * Draws a trapezoid in the box spanned by the first and last points of a drawing path, with its
 * bottom edge on the box's bottom and its top edge over the middle half of the width. drawPath
 * resets the paint, builds the box and rejects boxes below the size limits. It then takes its
 * frame from ShapeBrush.drawPath and returns early when the state asks only for the frame or no
 * canvas is given. Otherwise it draws the path with the fill paint, then the stroke paint,
 * optionally shifted so the frame's top-left is the origin.
 */
package com.privivik.view.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.brush.Brush;
import com.privivik.view.brush.drawing.ShapeBrush;
import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class TrapezoidBrush extends ShapeBrush {

    final TrapezoidBrush self = this;

    public TrapezoidBrush() {
        super();
    }

    public TrapezoidBrush(float size, int fillColor, FillType fillType, boolean edgeRounded) {
        super(size, fillColor, fillType, edgeRounded);
    }

    /**
     * Hollow fill and unrounded edges.
     */
    public TrapezoidBrush(float size, int fillColor) {
        this(size, fillColor, FillType.Hollow);
    }

    public TrapezoidBrush(float size, int fillColor, FillType fillType) {
        this(size, fillColor, fillType, false);
    }

    public static TrapezoidBrush defaultBrush() {
        return new TrapezoidBrush(2, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    protected void updatePaint() {
        super.updatePaint();
        // 当边缘不为圆角时,调整 style
        if (!isEdgeRounded()) {
            // An unlimited miter limit keeps sharp corners from being beveled, and stroke width 0
            // makes Android draw a one-pixel hairline.
            getPaint().setStrokeMiter(Integer.MAX_VALUE);
            getPaint().setStrokeWidth(0);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    @Override
    public Brush.Frame drawPath(Canvas canvas, DrawingPath drawingPath, Brush.DrawingState state) {
        updatePaint();

        Brush.Frame frame = Brush.Frame.EmptyFrame();
        if (drawingPath.getPoints().size() <= 1) {
            return frame;
        }
        // Points between the first and last are ignored; only the drag's two ends fix the box.
        DrawingPoint first = (DrawingPoint) drawingPath.getPoints().get(0);
        DrawingPoint last = (DrawingPoint) drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);

        RectF rect = new RectF();
        rect.left = Math.min(first.getX(), last.getX());
        rect.top = Math.min(first.getY(), last.getY());
        rect.right = Math.max(first.getX(), last.getX());
        rect.bottom = Math.max(first.getY(), last.getY());
        // 当矩形太窄或太扁时不绘制
        if ((rect.right - rect.left < this.getSize() * 2) ||
                (rect.bottom - rect.top < this.getSize())) {
            // With size 2, a drag from (10,10) to (13,50) is 3 wide, below 4, so nothing is drawn.
            return frame;
        }

        Path path = new Path();

        // 当边缘不为圆角时,执行父类方法获取 frame 并绘制到 canvas 上
        if (!isEdgeRounded()) {
            frame = super.drawPath(canvas, drawingPath, state);
            if (state.isFetchFrame() || canvas == null) return frame;
            path.moveTo(rect.right, rect.bottom);
            path.lineTo(rect.left, rect.bottom);
            // With left 0 and right 100 the midpoint is 50, so the top corners land at x 25 and
            // 75.
            path.lineTo(((rect.left + rect.right) / 2f + rect.left) / 2f, rect.top);
            path.lineTo(((rect.left + rect.right) / 2f + rect.right) / 2f, rect.top);
            path.lineTo(rect.right, rect.bottom);
        }
        // 下底为外框底边,上底两端位于外框宽度的四分之一和四分之三处
        else {
            // 绘制出图形

            frame = super.drawPath(canvas, drawingPath, state);
            if (state.isFetchFrame() || canvas == null) return frame;

            float x0 = rect.right;
            float y0 = rect.bottom;
            float x1 = rect.left;
            float y1 = rect.bottom;
            float x2 = ((rect.left + rect.right) / 2f + rect.left) / 2f;
            float y2 = rect.top;
            float x3 = ((rect.left + rect.right) / 2f + rect.right) / 2f;
            float y3 = rect.top;

            path.moveTo(x0, y0);
            path.lineTo(x1, y1);
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
            path.lineTo(x0, y0);
        }

        // Shifting by the frame's top-left gives frame-relative coordinates.
        if (state.isCalibrateToOrigin())
            path.offset(-frame.left, -frame.top);

        // Both branches return earlier when the canvas is null.
        canvas.drawPath(path, getPaint());
        // The stroke is drawn second so it lies over the fill.
        canvas.drawPath(path, getPaintStroke());

        return frame;
    }

}
