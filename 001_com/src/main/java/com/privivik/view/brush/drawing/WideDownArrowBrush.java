/*
 * Draws a broad downward arrow filling the box spanned by a drag path's first and last points: a
 * shaft across the upper two thirds and a triangular head below it. drawPath refreshes the paint
 * and rejects thin boxes. It takes its Frame from the base ShapeBrush, then returns that frame
 * early or builds the seven-corner outline and paints it onto the canvas.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class WideDownArrowBrush extends ShapeBrush {

    public WideDownArrowBrush() {
        super();
    }

    public WideDownArrowBrush(float size, int color, FillType fillType, boolean isEdgeRounded) {
        super(size, color, fillType, isEdgeRounded);
    }

    public WideDownArrowBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    public WideDownArrowBrush(float size, int color) {
        this(size, color, FillType.Hollow);
    }

    final WideDownArrowBrush self = this;

    public static WideDownArrowBrush defaultBrush()
    {
        // Hollow, sharp-edged arrow of size 2 in the shared shape fill colour.
        return(new WideDownArrowBrush(2f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR));
    }

    /**
     * Sharp edges make the fill paint also stroke at hairline width, with a miter limit of
     * Integer.MAX_VALUE so the limit never bevels a miter join at the arrow's points.
     */
    @Override
    protected void updatePaint() {
        super.updatePaint();
        if (!isEdgeRounded())
        {
            getPaint().setStrokeMiter(Integer.MAX_VALUE);
            getPaint().setStrokeWidth(0);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState state) {
        Frame frame = null;
        // Refreshed on each draw so the paint tracks the current rounding setting.
        updatePaint();

        if (drawingPath.getPoints().size() > 1) {
            DrawingPoint firstPoint = drawingPath.getPoints().get(0);
            DrawingPoint lastPoint = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);

            RectF rect = new RectF();
            rect.left = Math.min(firstPoint.getX(), lastPoint.getX());
            rect.top = Math.min(firstPoint.getY(), lastPoint.getY());
            rect.right = Math.max(firstPoint.getX(), lastPoint.getX());
            rect.bottom = Math.max(firstPoint.getY(), lastPoint.getY());

            // Empty frame when the width is under twice the brush size or the height is under the
            // size.
            if (rect.right - rect.left < getSize() * 2 || rect.bottom - rect.top < getSize()) {
                return Frame.EmptyFrame();
            }

            Path path = new Path();

            if (isEdgeRounded()) {

                // Both branches produce the same outline; rounding changes only the paint from
                // updatePaint.
                frame = super.drawPath(canvas, drawingPath, state);
                if (state.isFetchFrame())
                    return frame;

                if (canvas == null)
                    return frame;

                // The tip is at the bottom centre, and the head fills the lowest third, from
                // two-thirds height down. The shaft spans the middle half of the width above it.
                // For a box 0..120 by 0..90: tip (60, 90), head base at y 60 from x 0 to 120,
                // shaft from x 30 to 90.
                path.moveTo((rect.left + rect.right)/2, rect.bottom);
                path.lineTo(rect.left, rect.top + (rect.bottom - rect.top) * 2 / 3);
                path.lineTo(rect.left + (rect.right - rect.left) / 4, rect.top + (rect.bottom - rect.top) * 2 / 3);
                path.lineTo(rect.left + (rect.right - rect.left) / 4, rect.top);
                path.lineTo(rect.left + (rect.right - rect.left) * 3 / 4, rect.top);
                path.lineTo(rect.left + (rect.right - rect.left) * 3 / 4, rect.top + (rect.bottom - rect.top) * 2 / 3);
                path.lineTo(rect.right, rect.top + (rect.bottom - rect.top) * 2 / 3);
                // The outline ends with a lineTo back to the tip rather than a close().
                path.lineTo((rect.left + rect.right)/2, rect.bottom);

            } else {

                frame = super.drawPath(canvas, drawingPath, state);
                if (state.isFetchFrame())
                    return frame;

                if (canvas == null)
                    return frame;

                path.moveTo((rect.left + rect.right)/2, rect.bottom);
                path.lineTo(rect.left, rect.top + (rect.bottom - rect.top) * 2 / 3);
                path.lineTo(rect.left + (rect.right - rect.left) / 4, rect.top + (rect.bottom - rect.top) * 2 / 3);
                path.lineTo(rect.left + (rect.right - rect.left) / 4, rect.top);
                path.lineTo(rect.left + (rect.right - rect.left) * 3 / 4, rect.top);
                path.lineTo(rect.left + (rect.right - rect.left) * 3 / 4, rect.top + (rect.bottom - rect.top) * 2 / 3);
                path.lineTo(rect.right, rect.top + (rect.bottom - rect.top) * 2 / 3);
                path.lineTo((rect.left + rect.right)/2, rect.bottom);

            }

            // Shifts the arrow so the frame's top-left corner becomes the origin.
            if (state.isCalibrateToOrigin()) {
                path.offset(-frame.left, -frame.top);
            }

            // Main paint first, then the stroke paint on top.
            canvas.drawPath(path, getPaint());
            canvas.drawPath(path, getPaintStroke());

            return frame;

        }

        return Frame.EmptyFrame();
    }

}
