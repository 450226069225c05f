/*
 * Draws a wide upward arrow inside a dragged box, with a triangular head over the top third and a
 * shaft over the middle half of the width. drawPath normalises the first and last touch points
 * into a rectangle, rejects boxes that are too small, and asks ShapeBrush.drawPath for the frame.
 * It builds and paints the seven-vertex outline only for real drawing; frame fetches and null
 * canvases return the frame right away. updatePaint runs first on every call and switches to a
 * hairline fill-and-stroke paint when edges are not rounded.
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
 * 宽向上箭头形状画笔
 */
public class WideUpArrowBrush extends ShapeBrush {
    final WideUpArrowBrush self = this;

    public WideUpArrowBrush() {
        super();
    }

    /**
     * Full constructor; the shorter ones delegate here with rounding off.
     */
    public WideUpArrowBrush(float size, int color, ShapeBrush.FillType type, boolean edgeRounded) {
        super(size, color, type, edgeRounded);
    }

    /**
     * Built through the two-argument constructor: hollow, not rounded, thickness 2, and the fill
     * colour current at call time.
     */
    public static WideUpArrowBrush defaultBrush() {
        return new WideUpArrowBrush(GlobalConfig.CommonEdit.SHAPE_FRAME_THICKNESS, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    public WideUpArrowBrush(float size, int color) {
        this(size, color, ShapeBrush.FillType.Hollow, false);
    }

    public WideUpArrowBrush(float size, int color, ShapeBrush.FillType type) {
        this(size, color, type, false);
    }

    /**
     * 非圆角时使用填充加描边模式
     */
    @Override
    protected void updatePaint() {
        // Parent setup must come first; the three settings below overwrite only part of it.
        super.updatePaint();

        // Hairline width plus an unlimited miter keeps the pointed head crisp when the shape is
        // filled and stroked in one pass.
        if (!isEdgeRounded()) {

            getPaint().setStrokeMiter(Integer.MAX_VALUE);
            getPaint().setStrokeWidth(0);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState drawingState) {
        // Refreshes the paint on each call, including calls that return early.
        this.updatePaint();

        // Intermediate drag points are skipped; one point or none yields an empty frame.
        if (drawingPath.getPoints().size() > 1) {
            DrawingPoint startPoint = drawingPath.getPoints().get(0);
            DrawingPoint endPoint = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);

            // 获取直线端点(左上角和右下角)
            RectF rects = new RectF();
            // The order of start and end does not matter: left/top take the smaller coordinates,
            // right/bottom the larger.
            rects.left = Math.min(startPoint.getX(), endPoint.getX());
            rects.top = Math.min(startPoint.getY(), endPoint.getY());
            rects.right = Math.max(startPoint.getX(), endPoint.getX());
            rects.bottom = Math.max(startPoint.getY(), endPoint.getY());

            // 宽高过小时不绘制
            if ((rects.right - rects.left) < (getSize() * 2) || (rects.bottom - rects.top) < (getSize())) {
                // Requires width ≥ 2 × size and height ≥ size, so the default size 2 needs at
                // least a 4 × 2 box.
                return Frame.EmptyFrame();
            }

            Path arrowPath = new Path();

            // The branches share the outline and call order; only the paint prepared by
            // updatePaint differs.
            if (isEdgeRounded()) {

                // 先由父类绘制并获取边框
                Frame frame = super.drawPath(canvas, drawingPath, drawingState);

                // 如果不是绘制，则直接返回
                if (drawingState.isFetchFrame() || canvas == null)
                    return frame;

                // 绘制箭头轮廓
                arrowPath.moveTo(( rects.left + rects.right) / 2, rects.top);
                // The fields are floats, so expressions such as "* 3/4" are computed in floating
                // point and do not truncate. For the box (0,0)-(80,60) the outline runs (40,0),
                // (80,20), (60,20), (60,60), (20,60), (20,20), (0,20) and back to the apex.
                arrowPath.lineTo(rects.right, rects.top + (rects.bottom - rects.top) / (3));
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 3/4, rects.top + (rects.bottom - rects.top) / (3) );
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 3/4, rects.bottom);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) / 4, rects.bottom);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) / 4, rects.top + (rects.bottom - rects.top) / 3);
                arrowPath.lineTo(rects.left, rects.top + (rects.bottom - rects.top) / 3);
                arrowPath.lineTo(( rects.left + rects.right) / 2, rects.top);


                // Moves the outline by minus the frame's left and top so it is drawn relative to
                // the frame.
                if (drawingState.isCalibrateToOrigin()) {
                    arrowPath.offset(-frame.left, -frame.top);
                }

                // 画布绘制
                canvas.drawPath(arrowPath, getPaint());
                // Fill first, then the stroke paint on top of it.
                canvas.drawPath(arrowPath, getPaintStroke());
                return frame;
            } else {

                // As above, the parent supplies the frame before any drawing decision is made.
                Frame frame = super.drawPath(canvas, drawingPath, drawingState);

                if (drawingState.isFetchFrame() || canvas == null) {
                    return frame;
                }

                // 绘制箭头轮廓
                arrowPath.moveTo(( rects.left + rects.right) / 2, rects.top);
                arrowPath.lineTo(rects.right, rects.top + (rects.bottom - rects.top) / (3));
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 3/4, rects.top + (rects.bottom - rects.top) / (3) );
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 3/4, rects.bottom);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) / 4, rects.bottom);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) / 4, rects.top + (rects.bottom - rects.top) / 3);
                arrowPath.lineTo(rects.left, rects.top + (rects.bottom - rects.top) / 3);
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

        // Fewer than two points: nothing to draw or measure.
        return Frame.EmptyFrame();
    }

}
