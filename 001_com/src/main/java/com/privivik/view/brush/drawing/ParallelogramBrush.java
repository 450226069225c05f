/*
 * Draws a parallelogram in the box spanned by a path's first and last points. Its top edge runs
 * from a quarter of the box width to the right edge, and its bottom edge runs from the left edge
 * to three quarters of the width. Boxes narrower than twice the size or shorter than the size give
 * an empty frame. Rounded edges take the frame from ShapeBrush.drawPath. Sharp edges widen the box
 * here, use the result both as the frame and as the outline, and cut out an inner copy when the
 * fill is hollow.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class ParallelogramBrush extends ShapeBrush {

    final ParallelogramBrush self = this;

    public ParallelogramBrush() {
        super();
    }

    public ParallelogramBrush(float stroke, int color, FillType fillType, boolean isEdgeRounded) {
        super(stroke, color, fillType, isEdgeRounded);
    }

    public ParallelogramBrush(float stroke, int color) {
        this(stroke, color, FillType.Hollow);
    }

    public ParallelogramBrush(float stroke, int color, FillType fillType) {
        this(stroke, color, fillType, false);
    }


    public static ParallelogramBrush defaultBrush() {
        return new ParallelogramBrush(2.f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    protected void updatePaint() {
        super.updatePaint();
        // With sharp edges the fill paint gets zero width, FILL_AND_STROKE style and the largest
        // int as miter limit, keeping the slanted corners pointed.
        if (!isEdgeRounded()) {
            getPaint().setStrokeMiter(Integer.MAX_VALUE);
            getPaint().setStrokeWidth(0);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState drawingState) {
        updatePaint();
        if (drawingPath.getPoints().size() > 1) {

            DrawingPoint point0 = drawingPath.getPoints().get(0);
            DrawingPoint point1 = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);

            RectF drawingFrame = new RectF();
            drawingFrame.left = Math.min(point0.getX(), point1.getX());
            drawingFrame.top = Math.min(point0.getY(), point1.getY());
            drawingFrame.right = Math.max(point0.getX(), point1.getX());
            drawingFrame.bottom = Math.max(point0.getY(), point1.getY());

            // With size 2, a box 50 wide and 1 high returns an empty frame, because the height is
            // below the size.
            if ((drawingFrame.right - drawingFrame.left < getSize() * 2) || (drawingFrame.bottom - drawingFrame.top < getSize())) {
                return Frame.EmptyFrame();
            }

            Path shapePath = new Path();
            Frame frame;

            if (isEdgeRounded()) {
                frame = super.drawPath(canvas, drawingPath, drawingState);
                if (drawingState.isFetchFrame() || canvas == null) {
                    return frame;
                }

                // ((l + r) / 2 + l) / 2 is the quarter-width point l + w/4. For a box from (0,0)
                // to (100,40) the vertices are (0,40), (25,0), (100,0), (75,40), and the path
                // returns to the first one.
                shapePath.moveTo(drawingFrame.left, drawingFrame.bottom);
                shapePath.lineTo(((drawingFrame.left + drawingFrame.right) / 2 + drawingFrame.left) / 2, drawingFrame.top);
                shapePath.lineTo(drawingFrame.right, drawingFrame.top);
                shapePath.lineTo(((drawingFrame.left + drawingFrame.right) / 2 + drawingFrame.right) / 2, drawingFrame.bottom);
                shapePath.lineTo(drawingFrame.left, drawingFrame.bottom);
            } else {

                // Top and bottom move by half the size, while left and right move by deltaW /
                // tan(atan(h / w)), which equals deltaW * w / h. For width 100, height 40 and size
                // 4 that is 2 on top and bottom and 5 on each side.
                double deltaW = getSize() / 2;
                double deltaH = deltaW;
                double rad = Math.atan((drawingFrame.bottom - drawingFrame.top) / (double) (drawingFrame.right - drawingFrame.left));
                double deltaH1 = deltaW / Math.tan(rad);

                RectF outFrame = new RectF(drawingFrame);
                outFrame.left -= deltaH1;
                outFrame.top -= deltaH;
                outFrame.right += deltaH1;
                outFrame.bottom += deltaH;

                // The inner box shrinks by the same amounts, so the outer and inner outlines lie
                // on either side of the drawn edges.
                RectF inFrame = new RectF(drawingFrame);
                inFrame.left += deltaH1;
                inFrame.top += deltaH;
                inFrame.right -= deltaH1;
                inFrame.bottom -= deltaH;

                // Returning the outer box as the frame makes it include the full outline width.
                frame = new Frame(outFrame);

                if (drawingState.isFetchFrame() || canvas == null) {
                    return frame;
                }

                shapePath.moveTo(outFrame.left, outFrame.bottom);
                shapePath.lineTo(((outFrame.left + outFrame.right) / 2 + outFrame.left) / 2, outFrame.top);
                shapePath.lineTo(outFrame.right, outFrame.top);
                shapePath.lineTo(((outFrame.left + outFrame.right) / 2 + outFrame.right) / 2, outFrame.bottom);
                shapePath.lineTo(outFrame.left, outFrame.bottom);

                // Hollow shapes append the inner parallelogram, traced in the reverse vertex order so
                // that the fill leaves it out, then return to the outer start point.
                if (getFillType() == FillType.Hollow) {
                    shapePath.lineTo(inFrame.left, inFrame.bottom);
                    shapePath.lineTo(((inFrame.left + inFrame.right) / 2 + inFrame.right) / 2, inFrame.bottom);
                    shapePath.lineTo(inFrame.right, inFrame.top);
                    shapePath.lineTo(((inFrame.left + inFrame.right) / 2 + inFrame.left) / 2, inFrame.top);
                    shapePath.lineTo(inFrame.left, inFrame.bottom);
                    shapePath.lineTo(outFrame.left, outFrame.bottom);
                }
            }

            if (drawingState.isCalibrateToOrigin()) {
                // Subtracting the frame's left and top puts the frame's top-left corner at (0,0).
                shapePath.offset(-frame.left, -frame.top);
            }
            canvas.drawPath(shapePath, getPaint());
            canvas.drawPath(shapePath, getPaintStroke());
            return frame;
        }
        // Paths with fewer than two points draw nothing.
        return Frame.EmptyFrame();

    }
}
