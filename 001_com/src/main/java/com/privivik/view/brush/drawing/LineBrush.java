/*
 * Draws a straight segment from a path's first point to its last, using only the stroke paint. Its
 * frame is the box of the two points. With sharp edges that box is padded here for the stroke
 * width; with rounded edges the frame comes from ShapeBrush.drawPath. The frame is returned alone
 * when it is requested or no canvas is given.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class LineBrush extends ShapeBrush {

    final LineBrush self = this;

    public LineBrush() {
        super();
    }

    public LineBrush(float stroke, int color, FillType fillType, boolean isEdgeRounded) {
        super(stroke, color, fillType, isEdgeRounded);
    }

    public LineBrush(float stroke, int color) {
        this(stroke, color, FillType.Hollow);
    }

    public LineBrush(float stroke, int color, FillType fillType) {
        this(stroke, color, fillType, false);
    }

    public static LineBrush defaultBrush() {
        return new LineBrush(2.f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }


    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState drawingState) {

        // Only the stroke paint is refreshed, since the fill paint is never used in this method.
        updatePaintStroke();

        if (drawingPath.getPoints().size() > 1) {
            DrawingPoint point0 = drawingPath.getPoints().get(0);
            DrawingPoint point1 = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);

            RectF drawingFrame = new RectF();
            drawingFrame.left = Math.min(point0.getX(), point1.getX());
            drawingFrame.top = Math.min(point0.getY(), point1.getY());
            drawingFrame.right = Math.max(point0.getX(), point1.getX());
            drawingFrame.bottom = Math.max(point0.getY(), point1.getY());

            Frame frame;

            // The padding on each axis is cos(|angle - pi/4|) * size/2 * sqrt(2), using the line's
            // angle from the horizontal for x and from the vertical for y. A horizontal line gets
            // size/2 on both axes, because cos(pi/4) * sqrt(2) = 1; a 45-degree line gets about
            // 0.71 * size on both. A zero-length line takes both angles as 0 and so also gets
            // size/2.
            if (!isEdgeRounded()) {
                frame = new Frame(drawingFrame);
                double drawingXSize = (drawingFrame.right - drawingFrame.left);
                double drawingYSize = (drawingFrame.bottom - drawingFrame.top);
                double drawingPathLength = Math.sqrt(drawingXSize * drawingXSize + drawingYSize * drawingYSize);
                double line0Rad = drawingPathLength == 0 ? 0 : Math.asin(drawingYSize / drawingPathLength); // angle of the line against the horizontal
                double line1Rad = drawingPathLength == 0 ? 0 : Math.asin(drawingXSize / drawingPathLength); // angle of the line against the vertical
                double line0GeneralRad = 2 * Math.PI / 8;
                double line1GeneralRad = 2 * Math.PI / 8;

                double line0GradAngleRad = Math.abs(line0Rad - line0GeneralRad);
                double line1GradAngleRad = Math.abs(line1Rad - line1GeneralRad);
                double deltaX0 = Math.cos(line0GradAngleRad) * (getSize() / 2) * Math.sqrt(2);
                double deltaY0 = Math.cos(line1GradAngleRad) * (getSize() / 2) * Math.sqrt(2);
                frame.left -= deltaX0;
                frame.top -= deltaY0;
                frame.right += deltaX0;
                frame.bottom += deltaY0;
            } else {
                frame = super.drawPath(canvas, drawingPath, drawingState);
            }

            if (drawingState.isFetchFrame() || canvas == null) {
                return frame;
            }

            Path shapePath = new Path();
            // The segment keeps the points' original order; only the frame is normalized to min
            // and max.
            shapePath.moveTo(point0.getX(), point0.getY());
            shapePath.lineTo(point1.getX(), point1.getY());

            if (drawingState.isCalibrateToOrigin()) {
                // Subtracting the frame's left and top puts the frame's top-left corner at (0,0).
                shapePath.offset(-frame.left, -frame.top);
            }
            canvas.drawPath(shapePath, getPaintStroke());
            return frame;
        }

        // Paths with fewer than two points draw nothing.
        return Frame.EmptyFrame();
    }
}
