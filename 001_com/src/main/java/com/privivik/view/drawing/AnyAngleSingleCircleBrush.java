/*
 * Draws a straight line from the first to the last point of a drawing path, with a small filled
 * dot at the end point, and returns the area it covers as a Brush.Frame. drawPath refreshes the
 * stroke and arrow paints and builds a box from the two end points. In frame-fetch mode it only
 * returns that box; otherwise it also paints the line with the stroke paint and the dot with the
 * arrow paint.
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

public class AnyAngleSingleCircleBrush extends ShapeBrush {

    final AnyAngleSingleCircleBrush self = this;

    public AnyAngleSingleCircleBrush() {
    }

    public AnyAngleSingleCircleBrush(float size, int color) {
        // Shorter constructors chain down to the four-argument one, defaulting to a hollow fill
        // and to edges that are not rounded.
        this(size, color, FillType.Hollow);
    }

    public AnyAngleSingleCircleBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    public AnyAngleSingleCircleBrush(float size, int color, FillType fillType, boolean edgeRounded) {
        super(size, color, fillType, edgeRounded);
    }

    public static AnyAngleSingleCircleBrush defaultBrush() {
        return new AnyAngleSingleCircleBrush(2f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    protected void updatePaintArrow() {
        super.updatePaintArrow();
        // FILL_AND_STROKE makes the end dot a solid disc instead of a ring.
        getPaintArrow().setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public Brush.Frame drawPath(Canvas canvas, DrawingPath drawingPath, Brush.DrawingState state) {
        updatePaintStroke();
        updatePaintArrow();

        if (drawingPath.getPoints().size() > 1) {
            DrawingPoint startPoint = (DrawingPoint) drawingPath.getPoints().get(0);
            DrawingPoint endPoint = (DrawingPoint) drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);
            RectF rectF = new RectF();
            rectF.left = Math.min(startPoint.getX(), endPoint.getX());
            rectF.top = Math.min(startPoint.getY(), endPoint.getY());
            rectF.right = Math.max(startPoint.getX(), endPoint.getX());
            rectF.bottom = Math.max(startPoint.getY(), endPoint.getY());

            // The shape is dropped only when both sides are small. With size 2 the limit is 40, so
            // a 30×30 drag returns an empty frame while a 100×5 drag still draws.
            if (rectF.width() < getSize() * 20 && rectF.height() < getSize() * 20) {
                return Brush.Frame.EmptyFrame();
            }

            Brush.Frame bounds;

            // The dot radius is fixed in canvas units and does not follow the brush size; the
            // rounded-edge padding below reuses it.
            float mCircleRadius = 5;

            Path mLinePath = new Path();
            mLinePath.moveTo(startPoint.getX(), startPoint.getY());
            mLinePath.lineTo(endPoint.getX(), endPoint.getY());

            Path circle = new Path();
            circle.addCircle(endPoint.getX(), endPoint.getY(), mCircleRadius, Path.Direction.CW);

            // Without rounded edges the frame is the bare end-point box. With them, the box grows
            // by the dot radius on the end point's side and is then padded by
            // makeFrameWithBrushSpace.
            if (!isEdgeRounded()) {
                bounds = new Brush.Frame(rectF);
            } else {
                // 画笔由边缘填充,会超出坐标系范围
                if (endPoint.getX() > startPoint.getX() && endPoint.getY() > startPoint.getY()) {
                    // 第一象限
                    rectF.right += mCircleRadius;
                    rectF.bottom += mCircleRadius;
                } else if (endPoint.getX() < startPoint.getX() && endPoint.getY() > startPoint.getY()) {
                    // 第二象限
                    rectF.left -= mCircleRadius;
                    rectF.bottom += mCircleRadius;
                } else if (endPoint.getX() < startPoint.getX() && endPoint.getY() < startPoint.getY()) {
                    // 第三象限
                    rectF.left -= mCircleRadius;
                    rectF.top -= mCircleRadius;
                } else {
                    // 第四象限
                    rectF.right += mCircleRadius;
                    // This branch also takes drags where the end shares an x or y coordinate with
                    // the start, so those grow the right and top sides.
                    rectF.top -= mCircleRadius;
                }
                bounds = makeFrameWithBrushSpace(rectF);
            }

            // When calibrating to the origin, both paths shift by the frame's top-left so the dot
            // stays on the line's end and the shape lands at (0,0).
            if (!state.isFetchFrame() && canvas != null) {
                // calculate the position
                if (state.isCalibrateToOrigin()) {
                    // make the canvas at the origin
                    mLinePath.offset(-bounds.left, -bounds.top);
                    circle.offset(-bounds.left, -bounds.top);
                }

                canvas.drawPath(mLinePath, getPaintStroke());
                canvas.drawPath(circle, getPaintArrow());
            }
            return bounds;
        }

        // Paths with fewer than two points have no separate end point and yield an empty frame.
        return Brush.Frame.EmptyFrame();
    }


}
