/*
 * Draws an isosceles trapezoid filling the box spanned by a drag path's first and last points,
 * with a full-width bottom edge and a top edge half as wide. drawPath refreshes the paint and
 * rejects thin boxes. It takes its Frame from the base ShapeBrush, then returns that frame early
 * or paints the outline onto the canvas.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class TrapezoidBrush extends ShapeBrush {

    public TrapezoidBrush() {
        super();
    }

    public TrapezoidBrush(float size, int color, FillType fillType, boolean isEdgeRounded) {
        super(size, color, fillType, isEdgeRounded);
    }

    public TrapezoidBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    public TrapezoidBrush(float size, int color) {
        this(size, color, FillType.Hollow);
    }

    final TrapezoidBrush self = this;

    public static TrapezoidBrush defaultBrush()
    {
        return(new TrapezoidBrush(2f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR));
    }

    /**
     * With sharp edges, the fill paint also strokes at width 0 (an Android hairline). Its miter
     * limit is Integer.MAX_VALUE, so a miter join is never cut back to a bevel by the limit.
     */
    @Override
    protected void updatePaint() {
        super.updatePaint();
        if (!isEdgeRounded()) {
            getPaint().setStrokeMiter(Integer.MAX_VALUE);
            getPaint().setStrokeWidth(0);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState state) {
        Frame frame = null;

        // This runs on every draw so the paint follows the current edge-rounding setting.
        updatePaint();

        if (drawingPath.getPoints().size() > 1) {
            DrawingPoint firstPoint = drawingPath.getPoints().get(0);
            DrawingPoint lastPoint = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);

            RectF rect = new RectF();
            rect.left = Math.min(firstPoint.getX(), lastPoint.getX());
            rect.top = Math.min(firstPoint.getY(), lastPoint.getY());
            rect.right = Math.max(firstPoint.getX(), lastPoint.getX());
            rect.bottom = Math.max(firstPoint.getY(), lastPoint.getY());

            // Rejects when the width is under twice the brush size or the height is under the
            // size. At size 2, a box 3 wide or 1 tall gives an empty frame.
            if (rect.right - rect.left < getSize() * 2 || rect.bottom - rect.top < getSize()) {
                return Frame.EmptyFrame();
            }

            Path path = new Path();

            // Both branches build the same outline; rounding changes only the paint set in
            // updatePaint.
            if (isEdgeRounded()) {

                frame = super.drawPath(canvas, drawingPath, state);
                if (state.isFetchFrame())
                    return frame;

                if (canvas == null)
                    return frame;

                path.moveTo(rect.right, rect.bottom);
                path.lineTo(rect.left, rect.bottom);
                // The top corners sit at a quarter and three quarters of the width: for left 0 and
                // right 100 they fall at x 25 and x 75.
                path.lineTo(((rect.left + rect.right) / 2 + rect.left) / 2, rect.top);
                path.lineTo(((rect.left + rect.right) / 2 + rect.right) / 2, rect.top);
                path.lineTo(rect.right, rect.bottom);

            } else {

                frame = super.drawPath(canvas, drawingPath, state);
                if (state.isFetchFrame())
                    return frame;

                if (canvas == null)
                    return frame;

                path.moveTo(rect.right, rect.bottom);
                path.lineTo(rect.left, rect.bottom);
                path.lineTo(((rect.left + rect.right) / 2 + rect.left) / 2, rect.top);
                path.lineTo(((rect.left + rect.right) / 2 + rect.right) / 2, rect.top);
                path.lineTo(rect.right, rect.bottom);

            }

            // Shifts the path so the frame's top-left corner becomes the origin.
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
