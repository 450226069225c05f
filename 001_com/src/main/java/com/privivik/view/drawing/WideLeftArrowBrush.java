/*
 * Draws a thick left-pointing arrow in the box spanned by the first and last points of a drawing
 * path. The head fills the left third with its tip at the middle of the left side, and the shaft
 * spans the middle half of the height. drawPath resets the paint, builds the box, rejects boxes
 * below the size limits, and takes its frame from ShapeBrush.drawPath. It returns early when the
 * state asks only for the frame or no canvas exists; otherwise it draws the outline with the fill
 * paint, then the stroke paint.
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

public class WideLeftArrowBrush extends ShapeBrush {

    final WideLeftArrowBrush self = this;

    public WideLeftArrowBrush() {
        super();
    }

    public WideLeftArrowBrush(float size, int fillColor, FillType fillType, boolean edgeRounded) {
        super(size, fillColor, fillType, edgeRounded);
    }

    /**
     * Hollow fill, and unrounded edges through the three-argument constructor.
     */
    public WideLeftArrowBrush(float size, int fillColor) {
        this(size, fillColor, FillType.Hollow);
    }

    public WideLeftArrowBrush(float size, int fillColor, FillType fillType) {
        this(size, fillColor, fillType, false);
    }

    public static WideLeftArrowBrush defaultBrush() {
        return new WideLeftArrowBrush(2, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    protected void updatePaint() {
        super.updatePaint();
        // 当边缘不为圆角时,调整 style
        if (!isEdgeRounded()) {
            // An unlimited miter keeps the arrow's sharp tip from being beveled; width 0 is
            // Android's one-pixel hairline.
            getPaint().setStrokeMiter(Integer.MAX_VALUE);
            getPaint().setStrokeWidth(0);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    @Override
    public Brush.Frame drawPath(Canvas canvas, DrawingPath drawingPath, Brush.DrawingState state) {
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
        rect.left = Math.min(first.getX(), last.getX());
        rect.top = Math.min(first.getY(), last.getY());
        rect.right = Math.max(first.getX(), last.getX());
        rect.bottom = Math.max(first.getY(), last.getY());
        // 当矩形太窄或太扁时不绘制
        if ((rect.right - rect.left < this.getSize() * 2) ||
                (rect.bottom - rect.top < this.getSize())) {
            // With size 2, a drag from (0,0) to (50,1) is 1 tall, below 2, so an empty frame is
            // returned.
            return frame;
        }

        Path path = new Path();

        // 当边缘不为圆角时,执行父类方法获取 frame 并绘制到 canvas 上
        if (!isEdgeRounded()) {
            frame = super.drawPath(canvas, drawingPath, state);
            if (state.isFetchFrame() || canvas == null) return frame;
            // Example: a box of 0..90 by 0..40 puts the tip at (0,20), the head's back at x 30 and
            // the shaft at y 10..30.
            path.moveTo(rect.left, (rect.top + rect.bottom) / 2f);
            path.lineTo(rect.left + (rect.right - rect.left) / 3f, rect.top);
            path.lineTo(rect.left + (rect.right - rect.left) / 3f, rect.top + (rect.bottom - rect.top) / 4f);
            path.lineTo(rect.right, rect.top + (rect.bottom - rect.top) / 4f);
            path.lineTo(rect.right, rect.top + (rect.bottom - rect.top) * 3f / 4f);
            path.lineTo(rect.left + (rect.right - rect.left) / 3f, rect.top + (rect.bottom - rect.top) * 3f / 4f);
            path.lineTo(rect.left + (rect.right - rect.left) / 3f, rect.bottom);
            // Returning to the tip finishes the outline.
            path.lineTo(rect.left, (rect.top + rect.bottom) / 2f);
        }
        // 箭头尖端在左边中点,箭头占左侧三分之一宽度,箭杆高为外框的一半
        else {
            // 绘制出图形

            frame = super.drawPath(canvas, drawingPath, state);
            if (state.isFetchFrame() || canvas == null) return frame;

            float x0 = rect.left;
            float y0 = (rect.top + rect.bottom) / 2f;
            float x1 = rect.left + (rect.right - rect.left) / 3f;
            float y1 = rect.top;
            float x2 = rect.left + (rect.right - rect.left) / 3f;
            float y2 = rect.top + (rect.bottom - rect.top) / 4f;
            float x3 = rect.right;
            float y3 = rect.top + (rect.bottom - rect.top) / 4f;
            float x4 = rect.right;
            float y4 = rect.top + (rect.bottom - rect.top) * 3f / 4f;
            float x5 = rect.left + (rect.right - rect.left) / 3f;
            float y5 = rect.top + (rect.bottom - rect.top) * 3f / 4f;
            float x6 = rect.left + (rect.right - rect.left) / 3f;
            float y6 = rect.bottom;
            float x7 = rect.left;
            float y7 = (rect.top + rect.bottom) / 2f;

            path.moveTo(x0, y0);
            path.lineTo(x1, y1);
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
            path.lineTo(x4, y4);
            path.lineTo(x5, y5);
            path.lineTo(x6, y6);
            path.lineTo(x7, y7);
        }

        // Shifting by the frame's top-left makes the path frame-relative, so it can be drawn on a
        // canvas sized to the frame.
        if (state.isCalibrateToOrigin())
            path.offset(-frame.left, -frame.top);

        canvas.drawPath(path, getPaint());
        // The stroke is drawn second so it lies over the fill.
        canvas.drawPath(path, getPaintStroke());

        return frame;
    }

}
