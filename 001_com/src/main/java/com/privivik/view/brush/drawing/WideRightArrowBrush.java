/*
 * Draws a thick right-pointing arrow in the box spanned by a drag's first and last points.
 * updatePaint runs first, then drawPath gives up with an empty frame when there are fewer than two
 * points or the box is too small for the brush size. The Frame comes from the parent ShapeBrush's
 * drawPath, and a frame-only request or missing canvas returns it straight away. For a real draw,
 * a seven-corner outline with its tip on the right edge is built, moved to the frame's corner when
 * calibration is requested, and painted with the fill paint followed by the stroke paint.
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
 * 粗边右箭头画刷
 *
 */
public class WideRightArrowBrush extends ShapeBrush {
    final WideRightArrowBrush self = this;


    public WideRightArrowBrush() {
    }

    /**
     * Full constructor that the other two forms chain into; when omitted, fill type is Hollow and
     * edge rounding is off.
     */
    public WideRightArrowBrush(float _brushSize, int _color, FillType _fillType, boolean _edgeRounded) {
        super(_brushSize, _color, _fillType, _edgeRounded);
    }

    public WideRightArrowBrush(float _brushSize, int _color) {
        this(_brushSize, _color, FillType.Hollow);
    }

    public WideRightArrowBrush(float _brushSize, int _color, FillType _fillType) {
        this(_brushSize, _color, _fillType, false);
    }

    /**
     * 获取默认的画刷
     *
     * @return 画刷
     */
    public static WideRightArrowBrush defaultBrush() {
        // Uses the two-argument chain, giving brush size 2, the shared shape fill color, Hollow
        // fill and square edges.
        return new WideRightArrowBrush(2, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }


    @Override
    protected void updatePaint() {
        // The parent's paint setup comes first; afterwards, a square-edged brush has its fill
        // paint set to stroke width 0 and FILL_AND_STROKE style, and a rounded one is left as the
        // parent set it.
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

        // Paints were refreshed before this check. A path with zero or one point gives no box, so
        // an empty frame is returned.
        if (drawingPath.getPoints().size() <= 1) {
            return Frame.EmptyFrame();
        }

        /*获取起始点结束点*/
        DrawingPoint startPoint = drawingPath.getPoints().get(0);
        // Only the start and end points define the box; intermediate points are not used.
        DrawingPoint endPoint = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);


        RectF rectF = new RectF();
        // Normalising with min and max means a drag from (90,0) to (0,40) yields the same box as
        // one from (0,40) to (90,0).
        rectF.left = Math.min(startPoint.getX(), endPoint.getX());
        rectF.top = Math.min(startPoint.getY(), endPoint.getY());
        rectF.right = Math.max(startPoint.getX(), endPoint.getX());
        rectF.bottom = Math.max(startPoint.getY(), endPoint.getY());

        // Width below twice the brush size or height below the brush size returns an empty frame;
        // with size 10, a box 19 wide fails and one 20 wide by 10 high passes.
        if (((rectF.right - rectF.left < (getSize() * 2)) || (rectF.bottom - rectF.top < getSize()))) {
            /*画笔尺寸太大*/
            return Frame.EmptyFrame();
        }


        Frame frame;
        Path path = new Path();

        if (isEdgeRounded()) {
            /*如果是边缘圆角的情况，使用PATH逐点绘制，并填充*/
            frame = super.drawPath(canvas, drawingPath, state);
            // The parent's frame is both the result and the calibration offset; when only the
            // frame is wanted, or there is no canvas, the method returns before building a path.
            if (state.isFetchFrame() || canvas == null) {
                return frame;
            } else {
                // For the box (0,0)-(90,40): tip (90,20), head corners at x=60 on the top and
                // bottom edges, shaft between y=10 and y=30 reaching back to x=0, then a last line
                // to the tip.
                path.moveTo(rectF.right, (rectF.top + rectF.bottom) / 2);
                path.lineTo(rectF.left + (rectF.right - rectF.left) * 2 / 3, rectF.top);
                path.lineTo(rectF.left + (rectF.right - rectF.left) * 2 / 3, rectF.top + (rectF.bottom - rectF.top) / 4);
                path.lineTo(rectF.left, rectF.top + (rectF.bottom - rectF.top) / 4);
                path.lineTo(rectF.left, rectF.top + (rectF.bottom - rectF.top) * 3 / 4);
                path.lineTo(rectF.left + (rectF.right - rectF.left) * 2 / 3, rectF.top + (rectF.bottom - rectF.top) * 3 / 4);
                path.lineTo(rectF.left + (rectF.right - rectF.left) * 2 / 3, rectF.bottom);
                path.lineTo(rectF.right, (rectF.top + rectF.bottom) / 2);
            }
        } else {
            /*如果不是边缘圆角使用系统的绘制接口，并填充*/

            frame = super.drawPath(canvas, drawingPath, state);
            // Same exit as in the rounded branch; the outline below has the same points.
            if (state.isFetchFrame() || canvas == null) {
                return frame;
            }
            path.moveTo(rectF.right, (rectF.top + rectF.bottom) / 2);
            path.lineTo(rectF.left + (rectF.right - rectF.left) * 2 / 3, rectF.top);
            path.lineTo(rectF.left + (rectF.right - rectF.left) * 2 / 3, rectF.top + (rectF.bottom - rectF.top) / 4);
            path.lineTo(rectF.left, rectF.top + (rectF.bottom - rectF.top) / 4);
            path.lineTo(rectF.left, rectF.top + (rectF.bottom - rectF.top) * 3 / 4);
            path.lineTo(rectF.left + (rectF.right - rectF.left) * 2 / 3, rectF.top + (rectF.bottom - rectF.top) * 3 / 4);
            path.lineTo(rectF.left + (rectF.right - rectF.left) * 2 / 3, rectF.bottom);
            path.lineTo(rectF.right, (rectF.top + rectF.bottom) / 2);
        }

        // When calibration is requested, the path is offset by minus the frame's left and top so
        // its coordinates are relative to the frame.
        if (state.isCalibrateToOrigin()) {
            /*相对于边界矫正*/
            path.offset(-frame.left, -frame.top);
        }

        /*进行绘制，使用填充画笔填充*/
        canvas.drawPath(path, getPaint());

        /*进行勾线，使用空心画笔填充*/
        canvas.drawPath(path, getPaintStroke());


        // Fill and stroke both draw the same path above; the frame from the parent is returned as
        // is.
        return frame;
    }

}
