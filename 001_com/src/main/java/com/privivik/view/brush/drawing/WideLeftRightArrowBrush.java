/*
 * Draws a thick double-headed horizontal arrow inside the box spanned by the first and last points
 * of a drag. drawPath first refreshes the paints through updatePaint, then returns an empty frame
 * for paths with fewer than two points or boxes smaller than the brush size allows. The parent
 * ShapeBrush's drawPath supplies the Frame. If the state only wants that frame, or the canvas is
 * null, the method stops there. Otherwise an eleven-point outline with a head at each end is
 * built, optionally moved to the frame's corner, and drawn with the fill paint and then the stroke
 * paint.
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
 * 粗边左右箭头画刷
 *
 */
public class WideLeftRightArrowBrush extends ShapeBrush {
    final WideLeftRightArrowBrush self = this;


    public WideLeftRightArrowBrush() {
    }

    /**
     * Full constructor; the two- and three-argument forms chain here, filling in Hollow fill and
     * no edge rounding.
     */
    public WideLeftRightArrowBrush(float _brushSize, int _color, FillType _fillType, boolean _edgeRounded) {
        super(_brushSize, _color, _fillType, _edgeRounded);
    }

    public WideLeftRightArrowBrush(float _brushSize, int _color) {
        this(_brushSize, _color, FillType.Hollow);
    }

    public WideLeftRightArrowBrush(float _brushSize, int _color, FillType _fillType) {
        this(_brushSize, _color, _fillType, false);
    }

    /**
     * 获取默认的画刷
     *
     * @return 画刷
     */
    public static WideLeftRightArrowBrush defaultBrush() {
        // Built through the two-argument chain: brush size 2, the shared shape fill color, Hollow
        // fill, square edges.
        return new WideLeftRightArrowBrush(2, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }


    @Override
    protected void updatePaint() {
        // Parent paint settings are applied before these so they can be replaced; a square-edged
        // brush gets a fill paint with stroke width 0 and FILL_AND_STROKE style, while a rounded
        // one keeps the parent's settings.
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

        // The paints are already updated at this point. Fewer than two points cannot span a box,
        // so an empty frame comes back.
        if (drawingPath.getPoints().size() <= 1) {
            return Frame.EmptyFrame();
        }

        /*获取起始点结束点*/
        DrawingPoint startPoint = drawingPath.getPoints().get(0);
        // The last point is read by index size minus one; points between first and last play no
        // part.
        DrawingPoint endPoint = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);


        RectF rectF = new RectF();
        // Taking min and max makes the box independent of drag direction, so dragging
        // right-to-left or bottom-to-top gives the same arrow.
        rectF.left = Math.min(startPoint.getX(), endPoint.getX());
        rectF.top = Math.min(startPoint.getY(), endPoint.getY());
        rectF.right = Math.max(startPoint.getX(), endPoint.getX());
        rectF.bottom = Math.max(startPoint.getY(), endPoint.getY());

        // The width must reach twice the brush size and the height the brush size; with the
        // default size 2, a drag 3 wide and 50 high still returns an empty frame.
        if (((rectF.right - rectF.left < (getSize() * 2)) || (rectF.bottom - rectF.top < getSize()))) {
            /*画笔尺寸太大*/
            return Frame.EmptyFrame();
        }

        Frame frame;
        Path path = new Path();

        if (isEdgeRounded()) {
            /*如果是边缘圆角的情况，使用PATH逐点绘制，并填充*/

            frame = super.drawPath(canvas, drawingPath, state);
            // The frame from the parent is needed both for the return and for calibration; a
            // frame-only request or a null canvas returns it before any path work.
            if (state.isFetchFrame() || canvas == null) {
                return frame;
            } else {
                // For the box (0,0)-(80,40): left tip (0,20), left head base at x=20, shaft edges
                // at y=10 and y=30, right head base at x=60, right tip (80,20), and the last
                // segment returns to the left tip.
                path.moveTo(rectF.left, (rectF.top + rectF.bottom) / 2);
                path.lineTo(rectF.left + (rectF.right - rectF.left) / 4, rectF.top);
                path.lineTo(rectF.left + (rectF.right - rectF.left) / 4, rectF.top + (rectF.bottom - rectF.top) / 4);
                path.lineTo(rectF.left + (rectF.right - rectF.left) * 3 / 4, rectF.top + (rectF.bottom - rectF.top) / 4);
                path.lineTo(rectF.left + (rectF.right - rectF.left) * 3 / 4, rectF.top);
                path.lineTo(rectF.right, (rectF.top + rectF.bottom) / 2);
                path.lineTo(rectF.left + (rectF.right - rectF.left) * 3 / 4, rectF.bottom);
                path.lineTo(rectF.left + (rectF.right - rectF.left) * 3 / 4, rectF.top + (rectF.bottom - rectF.top) * 3 / 4);
                path.lineTo(rectF.left + (rectF.right - rectF.left) / 4, rectF.top + (rectF.bottom - rectF.top) * 3 / 4);
                path.lineTo(rectF.left + (rectF.right - rectF.left) / 4, rectF.bottom);
                path.lineTo(rectF.left, (rectF.top + rectF.bottom) / 2);

            }
        } else {
            /*如果不是边缘圆角使用系统的绘制接口，并填充*/

            frame = super.drawPath(canvas, drawingPath, state);
            // Same early exit as above; the outline built after it is identical to the rounded
            // branch's.
            if (state.isFetchFrame() || canvas == null) {
                return frame;
            }
            path.moveTo(rectF.left, (rectF.top + rectF.bottom) / 2);
            path.lineTo(rectF.left + (rectF.right - rectF.left) / 4, rectF.top);
            path.lineTo(rectF.left + (rectF.right - rectF.left) / 4, rectF.top + (rectF.bottom - rectF.top) / 4);
            path.lineTo(rectF.left + (rectF.right - rectF.left) * 3 / 4, rectF.top + (rectF.bottom - rectF.top) / 4);
            path.lineTo(rectF.left + (rectF.right - rectF.left) * 3 / 4, rectF.top);
            path.lineTo(rectF.right, (rectF.top + rectF.bottom) / 2);
            path.lineTo(rectF.left + (rectF.right - rectF.left) * 3 / 4, rectF.bottom);
            path.lineTo(rectF.left + (rectF.right - rectF.left) * 3 / 4, rectF.top + (rectF.bottom - rectF.top) * 3 / 4);
            path.lineTo(rectF.left + (rectF.right - rectF.left) / 4, rectF.top + (rectF.bottom - rectF.top) * 3 / 4);
            path.lineTo(rectF.left + (rectF.right - rectF.left) / 4, rectF.bottom);
            path.lineTo(rectF.left, (rectF.top + rectF.bottom) / 2);
        }

        // Calibration shifts the whole path by minus the frame's left and top, placing it relative
        // to the frame's own corner.
        if (state.isCalibrateToOrigin()) {
            /*相对于边界矫正*/
            path.offset(-frame.left, -frame.top);
        }

        /*进行绘制，使用填充画笔填充*/
        canvas.drawPath(path, getPaint());

        /*进行勾线，使用空心画笔填充*/
        canvas.drawPath(path, getPaintStroke());


        // The same path is painted twice above, filled with getPaint and then outlined with
        // getPaintStroke; the parent's frame is returned unchanged.
        return frame;
    }
}
