/*
 * Draws a circle inside the box dragged from the first to the last point of a drawing path. The
 * circle is centered on the box's midpoint, and its diameter equals the box's shorter side.
 * drawPath returns the circle's padded bounds as a frame. When a canvas is given and the state
 * does not ask for the frame alone, it paints the circle with the fill paint and then the stroke
 * paint.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class CircleBrush extends ShapeBrush {

    final CircleBrush self = this;

    public CircleBrush() {
        super();
    }

    public CircleBrush(float size, int color, FillType fillType, boolean isEdgeRounded) {
        super(size, color, fillType, isEdgeRounded);
    }

    public CircleBrush(float size, int color) {
        this(size, color, FillType.Hollow);
    }

    public CircleBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    public static CircleBrush defaultBrush() {
        return new CircleBrush(2f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState state) {
        updatePaint();

        // A single point spans no box, so there is nothing to draw.
        if (drawingPath.getPoints().size() <= 1) {
            return Frame.EmptyFrame();
        }

        DrawingPoint beginPoint = drawingPath.getPoints().get(0);
        DrawingPoint lastPoint = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);

        float centerPointX = (beginPoint.getX() + lastPoint.getX()) / 2;
        float centerPointY = (beginPoint.getY() + lastPoint.getY()) / 2;

        // Example: begin (0,0) and last (100,60) give center (50,30) and radius 30, so the
        // circle's box runs from (20,0) to (80,60).
        float radius = Math.min(Math.abs(beginPoint.getX() - lastPoint.getX()), Math.abs(beginPoint.getY() - lastPoint.getY())) / 2;

        RectF rectF = new RectF();
        rectF.left = centerPointX - radius;
        rectF.top = centerPointY - radius;
        rectF.right = centerPointX + radius;
        rectF.bottom = centerPointY + radius;

        // Rejects a circle whose diameter is below the brush size; with the default size 2, a drag
        // shorter than 2 on either axis draws nothing.
        if (rectF.right - rectF.left < getSize() || rectF.bottom - rectF.top < getSize()) {
            return Frame.EmptyFrame();
        }

        Frame frame = makeFrameWithBrushSpace(rectF);

        if (!state.isFetchFrame()) {
            if (canvas != null) {
                Path path = new Path();
                path.addCircle(centerPointX, centerPointY, radius, Path.Direction.CW);
                // Shifts the circle so the frame's top-left corner lands at the canvas origin.
                if (state.isCalibrateToOrigin()) {
                    path.offset(-frame.left, -frame.top);
                }
                // The fill paint goes down first so the stroke stays visible on top of it.
                canvas.drawPath(path, getPaint());
                canvas.drawPath(path, getPaintStroke());
            }
        }

        return frame;
    }

    /**
     * Reports rounded edges regardless of the constructor argument.
     */
    @Override
    public boolean isEdgeRounded() {
        return true;
    }
}
