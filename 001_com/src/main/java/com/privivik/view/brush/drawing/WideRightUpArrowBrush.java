/*
 * Draws a thick bent arrow that runs along the bottom of the drag box and then turns up, ending in
 * an upward head near the right side. drawPath refreshes the paints, returns an empty frame for
 * fewer than two points or a box too small for the brush size, and takes its Frame from the parent
 * ShapeBrush's drawPath. A frame-only request or a null canvas returns that frame at once.
 * Otherwise a ten-point outline is built, moved to the frame's corner when calibration is on, and
 * painted with the fill paint and then the stroke paint.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

/**
 * 粗边右上箭头画刷
 *
 */
public class WideRightUpArrowBrush extends ShapeBrush {
    final WideRightUpArrowBrush self = this;


    public WideRightUpArrowBrush() {
    }

    /**
     * Full constructor; the shorter forms chain into it with Hollow fill and edge rounding off as
     * defaults.
     */
    public WideRightUpArrowBrush(float _brushSize, int _color, FillType _fillType, boolean _edgeRounded) {
        super(_brushSize, _color, _fillType, _edgeRounded);
    }

    public WideRightUpArrowBrush(float _brushSize, int _color) {
        this(_brushSize, _color, FillType.Hollow);
    }

    public WideRightUpArrowBrush(float _brushSize, int _color, FillType _fillType) {
        this(_brushSize, _color, _fillType, false);
    }

    /**
     * 获取默认的画刷
     *
     * @return 画刷
     */
    public static WideRightUpArrowBrush defaultBrush() {
        // Goes through the two-argument chain, so size is 2, color is the shared shape fill color,
        // fill is Hollow and edges are square.
        return new WideRightUpArrowBrush(2, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }


    @Override
    protected void updatePaint() {
        // Parent settings first, then for square-edged brushes the fill paint is given stroke
        // width 0 and FILL_AND_STROKE style; rounded brushes keep the parent's paint.
        super.updatePaint();

        if (!isEdgeRounded()) {
            /*如果不是边缘圆角*/
            getPaint().setStrokeMiter(2.1474836E09F);
            getPaint().setStrokeWidth(0);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState state) {
        /*更新画笔的参数*/
        updatePaint();

        // Paints are updated before this point. With fewer than two points no box exists, so an
        // empty frame is returned.
        if (drawingPath.getPoints().size() <= 1) {
            return Frame.EmptyFrame();
        }

        /*获取起始点结束点*/
        DrawingPoint startPoint = drawingPath.getPoints().get(0);
        // The box comes from the first and last points only; the rest of the path is ignored.
        DrawingPoint endPoint = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);


        RectF rectF = new RectF();
        // min and max keep left below right and top below bottom whatever the drag direction, so
        // the bend always sits in the lower left and the head in the upper right.
        rectF.left = Math.min(startPoint.getX(), endPoint.getX());
        rectF.top = Math.min(startPoint.getY(), endPoint.getY());
        rectF.right = Math.max(startPoint.getX(), endPoint.getX());
        rectF.bottom = Math.max(startPoint.getY(), endPoint.getY());

        // The box needs width at least twice the brush size and height at least the brush size;
        // with size 2, a 3-wide box returns an empty frame.
        if (((rectF.right - rectF.left < (getSize() * 2)) || (rectF.bottom - rectF.top < getSize()))) {
            /*画笔尺寸太大*/
            return Frame.EmptyFrame();
        }
        Frame frame;
        Path path = new Path();

        if (isEdgeRounded()) {
            /*如果是边缘圆角的情况，使用PATH逐点绘制，并填充*/
            frame = super.drawPath(canvas, drawingPath, state);


            // The parent's frame is returned as is when only the frame is wanted or the canvas is
            // null; no path is built in that case.
            if (state.isFetchFrame() || canvas == null) {
                return frame;
            } else {
                // For the box (0,0)-(80,40): start at (0,40), up to (0,30), right along the bar to
                // (50,30), up the shaft to (50,10), out to the head corner (40,10), to the tip
                // (60,0), to (80,10), back in to (70,10), down to (70,40), and back to (0,40).
                path.moveTo(rectF.left, rectF.bottom);
                path.lineTo(rectF.left, rectF.top + (rectF.bottom - rectF.top) * 3 / 4);
                path.lineTo(rectF.left + (rectF.right - rectF.left) * 5 / 8, rectF.top + (rectF.bottom - rectF.top) * 3 / 4);
                path.lineTo(rectF.left + (rectF.right - rectF.left) * 5 / 8, rectF.top + (rectF.bottom - rectF.top) / 4);
                path.lineTo((rectF.left + rectF.right) / 2, rectF.top + (rectF.bottom - rectF.top) / 4);
                path.lineTo(rectF.left + (rectF.right - rectF.left) * 3 / 4, rectF.top);
                path.lineTo(rectF.right, rectF.top + (rectF.bottom - rectF.top) / 4);
                path.lineTo(rectF.left + (rectF.right - rectF.left) * 7 / 8, rectF.top + (rectF.bottom - rectF.top) / 4);
                path.lineTo(rectF.left + (rectF.right - rectF.left) * 7 / 8, rectF.bottom);
                path.lineTo(rectF.left, rectF.bottom);
            }
        } else {
            /*如果不是边缘圆角使用系统的绘制接口，并填充*/
            frame = super.drawPath(canvas, drawingPath, state);
            // Same exit as above. The outline that follows has the same points, but its last side
            // is closed with close() instead of an explicit line to (left, bottom).
            if (state.isFetchFrame() || canvas == null) {
                return frame;
            }
            path.moveTo(rectF.left, rectF.bottom);
            path.lineTo(rectF.left, rectF.top + (rectF.bottom - rectF.top) * 3 / 4);
            path.lineTo(rectF.left + (rectF.right - rectF.left) * 5 / 8, rectF.top + (rectF.bottom - rectF.top) * 3 / 4);
            path.lineTo(rectF.left + (rectF.right - rectF.left) * 5 / 8, rectF.top + (rectF.bottom - rectF.top) / 4);
            path.lineTo((rectF.left + rectF.right) / 2, rectF.top + (rectF.bottom - rectF.top) / 4);
            path.lineTo(rectF.left + (rectF.right - rectF.left) * 3 / 4, rectF.top);
            path.lineTo(rectF.right, rectF.top + (rectF.bottom - rectF.top) / 4);
            path.lineTo(rectF.left + (rectF.right - rectF.left) * 7 / 8, rectF.top + (rectF.bottom - rectF.top) / 4);
            path.lineTo(rectF.left + (rectF.right - rectF.left) * 7 / 8, rectF.bottom);
            path.close();
        }

        // With calibration on, the path moves by minus the frame's left and top, placing it
        // relative to the frame's corner.
        if (state.isCalibrateToOrigin()) {
            /*相对于边界矫正*/
            path.offset(-frame.left, -frame.top);
        }

        /*进行绘制，使用填充画笔填充*/
        canvas.drawPath(path, getPaint());

        /*进行勾线，使用空心画笔填充*/
        canvas.drawPath(path, getPaintStroke());


        // The same path is drawn twice above, fill paint then stroke paint; the parent's frame is
        // the result.
        return frame;
    }
}
