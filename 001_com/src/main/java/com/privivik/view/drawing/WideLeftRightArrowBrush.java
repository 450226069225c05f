/*
 * Draws a thick double-headed horizontal arrow in the box spanned by the first and last points of
 * a drawing path. Each head takes a quarter of the width with its tip at the middle of its side,
 * and the shaft between them spans the middle half of the height. drawPath resets the paint,
 * builds the box, rejects boxes below the size limits, and takes its frame from
 * ShapeBrush.drawPath. It returns early when the state asks only for the frame or no canvas is
 * given; otherwise it traces ten corners from the left tip and draws them with the fill paint,
 * then the stroke paint.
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

public class WideLeftRightArrowBrush extends ShapeBrush {

    final WideLeftRightArrowBrush self = this;

    public WideLeftRightArrowBrush() {
        super();
    }

    public WideLeftRightArrowBrush(float size, int fillColor, FillType fillType, boolean edgeRounded) {
        super(size, fillColor, fillType, edgeRounded);
    }

    /**
     * Hollow fill, and unrounded edges through the three-argument constructor.
     */
    public WideLeftRightArrowBrush(float size, int fillColor) {
        this(size, fillColor, FillType.Hollow);
    }

    public WideLeftRightArrowBrush(float size, int fillColor, FillType fillType) {
        this(size, fillColor, fillType, false);
    }

    public static WideLeftRightArrowBrush defaultBrush() {
        return new WideLeftRightArrowBrush(2, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    protected void updatePaint() {
        super.updatePaint();
        // 当边缘不为圆角时,调整 style
        if (!isEdgeRounded()) {
            // An unlimited miter keeps both sharp tips from being beveled; width 0 is Android's
            // one-pixel hairline.
            getPaint().setStrokeMiter(Integer.MAX_VALUE);
            getPaint().setStrokeWidth(0);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    @Override
    public Brush.Frame drawPath(Canvas canvas, DrawingPath drawingPath, Brush.DrawingState state) {
        // Called on every draw so the paint follows the current edge-rounded setting.
        updatePaint();

        Brush.Frame frame = Brush.Frame.EmptyFrame();
        // Fewer than two points cannot span a box.
        if (drawingPath.getPoints().size() <= 1) {
            return frame;
        }
        // Only the drag's two ends matter; points in between are ignored.
        DrawingPoint first = (DrawingPoint) drawingPath.getPoints().get(0);
        DrawingPoint last = (DrawingPoint) drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);

        RectF rect = new RectF();
        // Min and max order the corners, so the drag may run in any direction.
        rect.left = Math.min(first.getX(), last.getX());
        rect.top = Math.min(first.getY(), last.getY());
        rect.right = Math.max(first.getX(), last.getX());
        rect.bottom = Math.max(first.getY(), last.getY());
        // 当矩形太窄或太扁时不绘制
        if ((rect.right - rect.left < this.getSize() * 2) ||
                (rect.bottom - rect.top < this.getSize())) {
            // With size 2, a drag from (0,0) to (3,30) is 3 wide, below 4, so nothing is drawn.
            return frame;
        }

        Path path = new Path();

        // 当边缘不为圆角时,执行父类方法获取 frame 并绘制到 canvas 上
        if (!isEdgeRounded()) {
            frame = super.drawPath(canvas, drawingPath, state);
            if (state.isFetchFrame() || canvas == null) return frame;
            // Example: a box of 0..100 by 0..40 puts the tips at (0,20) and (100,20), the heads'
            // backs at x 25 and 75, and the shaft at y 10..30.
            path.moveTo(rect.left, (rect.top + rect.bottom) / 2f);
            path.lineTo(rect.left + (rect.right - rect.left) / 4f, rect.top);
            path.lineTo(rect.left + (rect.right - rect.left) / 4f, rect.top + (rect.bottom - rect.top) / 4f);
            path.lineTo(rect.left + (rect.right - rect.left) * 3f / 4f, rect.top + (rect.bottom - rect.top) / 4f);
            path.lineTo(rect.left + (rect.right - rect.left) * 3f / 4f, rect.top);
            // The right tip mirrors the left one across the box's vertical center.
            path.lineTo(rect.right, (rect.top + rect.bottom) / 2f);
            path.lineTo(rect.left + (rect.right - rect.left) * 3f / 4f, rect.bottom);
            path.lineTo(rect.left + (rect.right - rect.left) * 3f / 4f, rect.top + (rect.bottom - rect.top) * 3f / 4f);
            path.lineTo(rect.left + (rect.right - rect.left) / 4f, rect.top + (rect.bottom - rect.top) * 3f / 4f);
            path.lineTo(rect.left + (rect.right - rect.left) / 4f, rect.bottom);
            // Returning to the left tip finishes the outline.
            path.lineTo(rect.left, (rect.top + rect.bottom) / 2f);
        }
        // 双向箭头,两端箭头各占四分之一宽度,箭杆高为外框的一半
        else {
            // 绘制出图形

            frame = super.drawPath(canvas, drawingPath, state);
            if (state.isFetchFrame() || canvas == null) return frame;

            float x0 = rect.left;
            float y0 = (rect.top + rect.bottom) / 2f;
            float x1 = rect.left + (rect.right - rect.left) / 4f;
            float y1 = rect.top;
            float x2 = rect.left + (rect.right - rect.left) / 4f;
            float y2 = rect.top + (rect.bottom - rect.top) / 4f;
            float x3 = rect.left + (rect.right - rect.left) * 3f / 4f;
            float y3 = rect.top + (rect.bottom - rect.top) / 4f;
            float x4 = rect.left + (rect.right - rect.left) * 3f / 4f;
            float y4 = rect.top;
            float x5 = rect.right;
            float y5 = (rect.top + rect.bottom) / 2f;
            float x6 = rect.left + (rect.right - rect.left) * 3f / 4f;
            float y6 = rect.bottom;
            float x7 = rect.left + (rect.right - rect.left) * 3f / 4f;
            float y7 = rect.top + (rect.bottom - rect.top) * 3f / 4f;
            float x8 = rect.left + (rect.right - rect.left) / 4f;
            float y8 = rect.top + (rect.bottom - rect.top) * 3f / 4f;
            float x9 = rect.left + (rect.right - rect.left) / 4f;
            float y9 = rect.bottom;
            float x10 = rect.left;
            float y10 = (rect.top + rect.bottom) / 2f;

            path.moveTo(x0, y0);
            path.lineTo(x1, y1);
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
            path.lineTo(x4, y4);
            path.lineTo(x5, y5);
            path.lineTo(x6, y6);
            path.lineTo(x7, y7);
            path.lineTo(x8, y8);
            path.lineTo(x9, y9);
            path.lineTo(x10, y10);
        }

        // Shifting by the frame's top-left gives frame-relative coordinates.
        if (state.isCalibrateToOrigin())
            path.offset(-frame.left, -frame.top);

        canvas.drawPath(path, getPaint());
        // The stroke is drawn second so it lies over the fill.
        canvas.drawPath(path, getPaintStroke());

        return frame;
    }

}
