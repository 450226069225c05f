/*
 * Draws a wide double-headed vertical arrow inside a dragged box: heads fill the top and bottom
 * quarters, and a shaft half the box width joins them. drawPath builds the box from the first and
 * last touch points, rejects it when it is under the size limits, then gets the frame from
 * ShapeBrush.drawPath. The ten-vertex outline is built and painted only when a canvas is given and
 * a frame fetch is not requested. updatePaint, called at the start of every drawPath, prepares a
 * hairline fill-and-stroke paint for sharp-edged brushes.
 */
package com.privivik.view.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.brush.drawing.ShapeBrush;
import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

/**
 * 宽上下双向箭头形状画笔
 */
public class WideUpDownArrowBrush extends ShapeBrush {
    final WideUpDownArrowBrush self = this;

    public WideUpDownArrowBrush() {
        super();
    }

    /**
     * Every other constructor reaches this one, with rounding false unless it is given explicitly.
     */
    public WideUpDownArrowBrush(float size, int color, ShapeBrush.FillType type, boolean edgeRounded) {
        super(size, color, type, edgeRounded);
    }

    /**
     * Hollow and sharp-edged with thickness 2. The colour is read from the non-final
     * SHAPE_FILL_COLOR when this is called, so later changes to it affect only brushes made
     * afterwards.
     */
    public static WideUpDownArrowBrush defaultBrush() {
        return new WideUpDownArrowBrush(GlobalConfig.CommonEdit.SHAPE_FRAME_THICKNESS, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    public WideUpDownArrowBrush(float size, int color) {
        this(size, color, ShapeBrush.FillType.Hollow, false);
    }

    public WideUpDownArrowBrush(float size, int color, ShapeBrush.FillType type) {
        this(size, color, type, false);
    }

    /**
     * 非圆角时使用填充加描边模式
     */
    @Override
    protected void updatePaint() {
        // Runs the parent's paint setup before the overrides so they are not overwritten.
        super.updatePaint();

        // With rounded edges the parent paint is used unchanged.
        if (!isEdgeRounded()) {

            // Zero stroke width draws a one-pixel edge along the filled outline; the maximal miter
            // limit keeps both arrow tips pointed instead of bevelled.
            getPaint().setStrokeMiter(Integer.MAX_VALUE);
            getPaint().setStrokeWidth(0);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState drawingState) {
        // Done before any check, so an early return still leaves the paint updated.
        this.updatePaint();

        // Uses just the first and last points of the path; fewer than two falls through to the
        // empty frame.
        if (drawingPath.getPoints().size() > 1) {
            DrawingPoint startPoint = drawingPath.getPoints().get(0);
            DrawingPoint endPoint = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);

            // 获取直线端点(左上角和右下角)
            RectF rects = new RectF();
            // Normalised so dragging in any direction gives a box with left ≤ right and top ≤
            // bottom.
            rects.left = Math.min(startPoint.getX(), endPoint.getX());
            rects.top = Math.min(startPoint.getY(), endPoint.getY());
            rects.right = Math.max(startPoint.getX(), endPoint.getX());
            rects.bottom = Math.max(startPoint.getY(), endPoint.getY());

            // 宽高过小时不绘制
            if ((rects.right - rects.left) < (getSize() * 2) || (rects.bottom - rects.top) < (getSize())) {
                // A box narrower than 2 × size or shorter than size yields an empty frame; with
                // size 2, a 3 × 10 drag is rejected on width.
                return Frame.EmptyFrame();
            }

            Path arrowPath = new Path();

            // The two branches build the same outline and differ only in the paint set by
            // updatePaint.
            if (isEdgeRounded()) {

                // 先由父类绘制并获取边框
                Frame frame = super.drawPath(canvas, drawingPath, drawingState);

                // 如果不是绘制，则直接返回
                if (drawingState.isFetchFrame() || canvas == null)
                    return frame;

                // 绘制箭头轮廓
                arrowPath.moveTo(( rects.left + rects.right) / 2, rects.top);
                // All arithmetic is in float, so the fractions are exact. For the box
                // (0,0)-(80,80) the vertices are (40,0), (80,20), (60,20), (60,60), (80,60),
                // (40,80), (0,60), (20,60), (20,20), (0,20), closing at (40,0). Each head is a
                // quarter of the height tall and spans the full width.
                arrowPath.lineTo(rects.right, rects.top + (rects.bottom - rects.top) / 4);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 3/4, rects.top + (rects.bottom - rects.top) / 4);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 3/4, rects.top + (rects.bottom - rects.top) * 3/4);
                arrowPath.lineTo(rects.right, rects.top + (rects.bottom - rects.top) * 3/4);
                arrowPath.lineTo(( rects.left + rects.right) / 2, rects.bottom);
                arrowPath.lineTo(rects.left, rects.top + (rects.bottom - rects.top) * 3/4);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) / 4, rects.top + (rects.bottom - rects.top) * 3/4);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) / 4, rects.top + (rects.bottom - rects.top) / 4);
                arrowPath.lineTo(rects.left, rects.top + (rects.bottom - rects.top) / 4);
                arrowPath.lineTo(( rects.left + rects.right) / 2, rects.top);


                // Subtracting the frame's left and top makes the path relative to the frame's
                // corner.
                if (drawingState.isCalibrateToOrigin()) {
                    arrowPath.offset(-frame.left, -frame.top);
                }

                // 画布绘制
                canvas.drawPath(arrowPath, getPaint());
                // The stroke paint goes over the fill so the edge stays visible.
                canvas.drawPath(arrowPath, getPaintStroke());
                return frame;
            } else {

                // The frame is obtained first; fetch-only or canvas-less calls return it
                // unchanged.
                Frame frame = super.drawPath(canvas, drawingPath, drawingState);

                if (drawingState.isFetchFrame() || canvas == null) {
                    return frame;
                }

                // 绘制箭头轮廓
                arrowPath.moveTo(( rects.left + rects.right) / 2, rects.top);
                arrowPath.lineTo(rects.right, rects.top + (rects.bottom - rects.top) / 4);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 3/4, rects.top + (rects.bottom - rects.top) / 4);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 3/4, rects.top + (rects.bottom - rects.top) * 3/4);
                arrowPath.lineTo(rects.right, rects.top + (rects.bottom - rects.top) * 3/4);
                arrowPath.lineTo(( rects.left + rects.right) / 2, rects.bottom);
                arrowPath.lineTo(rects.left, rects.top + (rects.bottom - rects.top) * 3/4);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) / 4, rects.top + (rects.bottom - rects.top) * 3/4);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) / 4, rects.top + (rects.bottom - rects.top) / 4);
                arrowPath.lineTo(rects.left, rects.top + (rects.bottom - rects.top) / 4);
                arrowPath.lineTo(( rects.left + rects.right) / 2, rects.top);

                if (drawingState.isCalibrateToOrigin()) {
                    arrowPath.offset(-frame.left, -frame.top);
                }

                // 画布绘制
                canvas.drawPath(arrowPath, getPaint());
                canvas.drawPath(arrowPath, getPaintStroke());
                return frame;
            }
        }

        // Returned when the path has fewer than two points.
        return Frame.EmptyFrame();
    }

}
