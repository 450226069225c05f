/*
 * Draws a plus-shaped cross in the box spanned by the first and last points of a drawing path,
 * with both arms half as thick as the box and centered on it. drawPath resets the paint, builds
 * the box and rejects boxes below the size limits. It then takes its frame from
 * ShapeBrush.drawPath and returns early when the state asks only for the frame or no canvas is
 * given. Otherwise it traces twelve corners clockwise from the top arm and draws the outline with
 * the fill paint, then the stroke paint, optionally shifted so the frame's top-left is the origin.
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

public class WideCrossBrush extends ShapeBrush {

    final WideCrossBrush self = this;

    public WideCrossBrush() {
        super();
    }

    public WideCrossBrush(float size, int fillColor, FillType fillType, boolean edgeRounded) {
        super(size, fillColor, fillType, edgeRounded);
    }

    /**
     * Defaults to a hollow fill and, through the three-argument constructor, unrounded edges.
     */
    public WideCrossBrush(float size, int fillColor) {
        this(size, fillColor, FillType.Hollow);
    }

    public WideCrossBrush(float size, int fillColor, FillType fillType) {
        this(size, fillColor, fillType, false);
    }

    /**
     * Size 2 with the configured shape color; such a brush needs a drag at least 4 wide and 2 tall
     * before anything is drawn.
     */
    public static WideCrossBrush defaultBrush() {
        return new WideCrossBrush(2, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    protected void updatePaint() {
        super.updatePaint();
        // 当边缘不为圆角时,调整 style
        if (!isEdgeRounded()) {
            // A huge miter limit keeps the cross's right-angled corners mitered rather than
            // beveled; stroke width 0 is Android's hairline.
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
            // With size 2, a drag from (0,0) to (30,1) is only 1 tall, below 2, so an empty frame
            // comes back.
            return frame;
        }

        Path path = new Path();

        // 当边缘不为圆角时,执行父类方法获取 frame 并绘制到 canvas 上
        if (!isEdgeRounded()) {
            frame = super.drawPath(canvas, drawingPath, state);
            if (state.isFetchFrame() || canvas == null) return frame;
            // Example: a box of 0..100 by 0..80 gives arms spanning x 25..75 and y 20..60, so the
            // outline starts at (25,0).
            path.moveTo(rect.left + (rect.right - rect.left) / 4f, rect.top);
            path.lineTo(rect.left + (rect.right - rect.left) * 3f / 4f, rect.top);
            path.lineTo(rect.left + (rect.right - rect.left) * 3f / 4f, rect.top + (rect.bottom - rect.top) / 4f);
            path.lineTo(rect.right, rect.top + (rect.bottom - rect.top) / 4f);
            path.lineTo(rect.right, rect.top + (rect.bottom - rect.top) * 3f / 4f);
            path.lineTo(rect.left + (rect.right - rect.left) * 3f / 4f, rect.top + (rect.bottom - rect.top) * 3f / 4f);
            path.lineTo(rect.left + (rect.right - rect.left) * 3f / 4f, rect.bottom);
            path.lineTo(rect.left + (rect.right - rect.left) / 4f, rect.bottom);
            path.lineTo(rect.left + (rect.right - rect.left) / 4f, rect.top + (rect.bottom - rect.top) * 3f / 4f);
            path.lineTo(rect.left, rect.top + (rect.bottom - rect.top) * 3f / 4f);
            path.lineTo(rect.left, rect.top + (rect.bottom - rect.top) / 4f);
            path.lineTo(rect.left + (rect.right - rect.left) / 4f, rect.top + (rect.bottom - rect.top) / 4f);
            // close() joins the twelfth corner back to the starting corner.
            path.close();
        }
        // 十字形,横竖两臂宽度均为外框的一半,从上臂左上角顺时针绘制
        else {
            // 绘制出图形

            frame = super.drawPath(canvas, drawingPath, state);
            if (state.isFetchFrame() || canvas == null) return frame;

            // These are the same twelve corners as in the unrounded branch; the extra point (x12,
            // y12) repeats the start to finish the outline.
            float x0 = rect.left + (rect.right - rect.left) / 4f;
            float y0 = rect.top;
            float x1 = rect.left + (rect.right - rect.left) * 3f / 4f;
            float y1 = rect.top;
            float x2 = rect.left + (rect.right - rect.left) * 3f / 4f;
            float y2 = rect.top + (rect.bottom - rect.top) / 4f;
            float x3 = rect.right;
            float y3 = rect.top + (rect.bottom - rect.top) / 4f;
            float x4 = rect.right;
            float y4 = rect.top + (rect.bottom - rect.top) * 3f / 4f;
            float x5 = rect.left + (rect.right - rect.left) * 3f / 4f;
            float y5 = rect.top + (rect.bottom - rect.top) * 3f / 4f;
            float x6 = rect.left + (rect.right - rect.left) * 3f / 4f;
            float y6 = rect.bottom;
            float x7 = rect.left + (rect.right - rect.left) / 4f;
            float y7 = rect.bottom;
            float x8 = rect.left + (rect.right - rect.left) / 4f;
            float y8 = rect.top + (rect.bottom - rect.top) * 3f / 4f;
            float x9 = rect.left;
            float y9 = rect.top + (rect.bottom - rect.top) * 3f / 4f;
            float x10 = rect.left;
            float y10 = rect.top + (rect.bottom - rect.top) / 4f;
            float x11 = rect.left + (rect.right - rect.left) / 4f;
            float y11 = rect.top + (rect.bottom - rect.top) / 4f;
            float x12 = rect.left + (rect.right - rect.left) / 4f;
            float y12 = rect.top;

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
            path.lineTo(x11, y11);
            path.lineTo(x12, y12);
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
