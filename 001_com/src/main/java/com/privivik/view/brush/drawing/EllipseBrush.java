/*
 * Draws an axis-aligned ellipse filling the box dragged from the first to the last point of a
 * drawing path. Its horizontal and vertical radii follow the drag independently. drawPath returns
 * the box's padded bounds as a frame. When a canvas is given and the state does not ask for the
 * frame alone, it paints the oval with the fill paint and then the stroke paint.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

/**
 * 椭圆画笔
 * Ellipse with different radius in horizontal and vertical direction.
 */
public class EllipseBrush extends ShapeBrush {

    final EllipseBrush self = this;

    public EllipseBrush() {
        super();
    }

    public EllipseBrush(float size, int color, FillType fillType, boolean isEdgeRounded) {
        super(size, color, fillType, isEdgeRounded);
    }

    public EllipseBrush(float size, int color) {
        this(size, color, FillType.Hollow);
    }

    public EllipseBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    public static EllipseBrush defaultBrush() {
        return new EllipseBrush(2f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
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

        // Example: begin (80,10) and last (20,50) give a box from (20,10) to (80,50), an ellipse
        // with horizontal radius 30 and vertical radius 20.
        RectF rectF = new RectF();
        rectF.left = Math.min(beginPoint.getX(), lastPoint.getX());
        rectF.top = Math.min(beginPoint.getY(), lastPoint.getY());
        rectF.right = Math.max(beginPoint.getX(), lastPoint.getX());
        rectF.bottom = Math.max(beginPoint.getY(), lastPoint.getY());

        // Each side must reach the brush size, so a flat drag with zero height draws nothing,
        // however wide it is.
        if (rectF.right - rectF.left < getSize() || rectF.bottom - rectF.top < getSize()) {
            return Frame.EmptyFrame();
        }

        Frame frame = makeFrameWithBrushSpace(rectF);

        // With fetch-frame set, only the bounds are computed and nothing is drawn.
        if (!state.isFetchFrame()) {
            if (canvas != null) {
                Path path = new Path();
                path.addOval(rectF, Path.Direction.CW);

                RectF paintRectF = new RectF(rectF);
                paintRectF.left += getSize() / 2;
                paintRectF.top += getSize() / 2;
                paintRectF.right -= getSize() / 2;
                paintRectF.bottom -= getSize() / 2;
                // Shifts the oval so the frame's top-left corner lands at the canvas origin.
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
