/*
 * Draws a wide bent arrow inside a dragged box: a bar along the bottom turns upward into a head at
 * the top right. drawPath turns the first and last touch points into a rectangle and asks
 * ShapeBrush.drawPath for the frame. Only when a real canvas is given and a frame fetch is not
 * requested does it build a nine-vertex outline from fixed fractions of that rectangle and paint
 * it twice. updatePaint runs at the start of every drawPath, so the fill paint matches the
 * edge-rounding setting before anything is drawn.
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
 * 宽箭头（右上折弯）形状画笔
 */
public class WideRightUpArrowBrush extends ShapeBrush {
    final WideRightUpArrowBrush self = this;

    public WideRightUpArrowBrush() {
        super();
    }

    /**
     * Full constructor; the two- and three-argument constructors delegate here with edge rounding
     * turned off.
     */
    public WideRightUpArrowBrush(float size, int color, ShapeBrush.FillType type, boolean edgeRounded) {
        super(size, color, type, edgeRounded);
    }

    /**
     * Uses the frame thickness of 2 and whatever SHAPE_FILL_COLOR holds at call time, since that
     * field is not final; the result is hollow and sharp-edged.
     */
    public static WideRightUpArrowBrush defaultBrush() {
        return new WideRightUpArrowBrush(GlobalConfig.CommonEdit.SHAPE_FRAME_THICKNESS, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    public WideRightUpArrowBrush(float size, int color) {
        this(size, color, ShapeBrush.FillType.Hollow, false);
    }

    public WideRightUpArrowBrush(float size, int color, ShapeBrush.FillType type) {
        this(size, color, type, false);
    }

    /**
     * 非圆角时使用填充加描边模式
     */
    @Override
    protected void updatePaint() {
        // The parent configures the paints first, and the overrides below must come after it so
        // they replace only the miter, width and style.
        super.updatePaint();

        // Rounded brushes keep the paint exactly as the parent left it.
        if (!isEdgeRounded()) {

            // A width of 0 gives a hairline edge around the fill, so the filled shape keeps its
            // exact outline. The huge miter limit stops a miter join at the sharp tip from being
            // cut to a bevel.
            getPaint().setStrokeMiter(Integer.MAX_VALUE);
            getPaint().setStrokeWidth(0);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState drawingState) {
        // Called before the size checks, so the paint is refreshed even when nothing ends up
        // drawn.
        this.updatePaint();

        // Only the first and last points matter; any points in between are ignored. With zero or
        // one point, the empty frame at the end is returned.
        if (drawingPath.getPoints().size() > 1) {
            DrawingPoint startPoint = drawingPath.getPoints().get(0);
            DrawingPoint endPoint = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);

            // 获取直线端点(左上角和右下角)
            RectF rects = new RectF();
            // Min/max makes the box independent of drag direction: a drag from (80,40) to (0,0)
            // gives the same box as one from (0,0) to (80,40).
            rects.left = Math.min(startPoint.getX(), endPoint.getX());
            rects.top = Math.min(startPoint.getY(), endPoint.getY());
            rects.right = Math.max(startPoint.getX(), endPoint.getX());
            rects.bottom = Math.max(startPoint.getY(), endPoint.getY());

            // 宽高过小时不绘制
            if ((rects.right - rects.left) < (getSize() * 2) || (rects.bottom - rects.top) < (getSize())) {
                // The box must be at least twice the brush size wide and one size tall. With size
                // 2 that means 4 by 2; anything smaller reports no frame at all.
                return Frame.EmptyFrame();
            }

            Path arrowPath = new Path();

            // Both branches build the same outline; they differ only in the fill paint that
            // updatePaint prepared.
            if (isEdgeRounded()) {

                // 先由父类绘制并获取边框
                Frame frame = super.drawPath(canvas, drawingPath, drawingState);

                // 如果不是绘制，则直接返回
                if (drawingState.isFetchFrame() || canvas == null)
                    return frame;

                // 绘制箭头轮廓
                arrowPath.moveTo(rects.left, rects.bottom);
                // For the box (0,0)-(80,40) the vertices are (0,40), (0,30), (50,30), (50,10),
                // (40,10), (60,0), (80,10), (70,10), (70,40). The bar is a quarter of the height
                // thick, the shaft spans 5/8 to 7/8 of the width, and the apex at 3/4 sits centred
                // over the shaft.
                arrowPath.lineTo(rects.left, rects.top + (rects.bottom - rects.top) * 3f / 4f);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 5f / 8f, rects.top + (rects.bottom - rects.top) * 3f / 4f);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 5f / 8f, rects.top + (rects.bottom - rects.top) / 4f);
                arrowPath.lineTo((rects.left + rects.right) / 2f, rects.top + (rects.bottom - rects.top) / 4f);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 3f / 4f, rects.top);
                arrowPath.lineTo(rects.right, rects.top + (rects.bottom - rects.top) / 4f);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 7f / 8f, rects.top + (rects.bottom - rects.top) / 4f);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 7f / 8f, rects.bottom);
                arrowPath.lineTo(rects.left, rects.bottom);


                // Shifting by the frame's top-left puts the path in frame-local coordinates, so
                // (40,10) with a frame at (38,8) becomes (2,2).
                if (drawingState.isCalibrateToOrigin()) {
                    arrowPath.offset(-frame.left, -frame.top);
                }

                // 画布绘制
                canvas.drawPath(arrowPath, getPaint());
                // The stroke paint is drawn second so the edge lies over the fill.
                canvas.drawPath(arrowPath, getPaintStroke());
                return frame;
            } else {

                // Same order as the rounded branch: the frame comes first, and fetch-only calls or
                // a null canvas return it before any path is built.
                Frame frame = super.drawPath(canvas, drawingPath, drawingState);

                if (drawingState.isFetchFrame() || canvas == null) {
                    return frame;
                }

                // 绘制箭头轮廓
                arrowPath.moveTo(rects.left, rects.bottom);
                arrowPath.lineTo(rects.left, rects.top + (rects.bottom - rects.top) * 3f / 4f);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 5f / 8f, rects.top + (rects.bottom - rects.top) * 3f / 4f);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 5f / 8f, rects.top + (rects.bottom - rects.top) / 4f);
                arrowPath.lineTo((rects.left + rects.right) / 2f, rects.top + (rects.bottom - rects.top) / 4f);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 3f / 4f, rects.top);
                arrowPath.lineTo(rects.right, rects.top + (rects.bottom - rects.top) / 4f);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 7f / 8f, rects.top + (rects.bottom - rects.top) / 4f);
                arrowPath.lineTo(rects.left + (rects.right - rects.left) * 7f / 8f, rects.bottom);
                arrowPath.lineTo(rects.left, rects.bottom);

                if (drawingState.isCalibrateToOrigin()) {
                    arrowPath.offset(-frame.left, -frame.top);
                }

                // 画布绘制
                canvas.drawPath(arrowPath, getPaint());
                canvas.drawPath(arrowPath, getPaintStroke());
                return frame;
            }
        }

        // Reached only when fewer than two points exist.
        return Frame.EmptyFrame();
    }

}
