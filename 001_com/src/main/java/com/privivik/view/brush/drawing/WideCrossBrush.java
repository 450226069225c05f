/*
 * Draws a plus-shaped cross filling the box spanned by a drag path's first and last points, with
 * each arm half the box's width or height. drawPath refreshes the paint and rejects thin boxes,
 * then takes its Frame from the base ShapeBrush. It returns that frame early when only bounds are
 * wanted or no canvas is given. Otherwise it builds the twelve-corner outline, optionally shifts
 * it to the frame origin and paints it twice.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class WideCrossBrush extends ShapeBrush {

    public WideCrossBrush() {
        super();
    }

    public WideCrossBrush(float size, int color, FillType fillType, boolean isEdgeRounded) {
        super(size, color, fillType, isEdgeRounded);
    }

    public WideCrossBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    public WideCrossBrush(float size, int color) {
        this(size, color, FillType.Hollow);
    }

    final WideCrossBrush self = this;

    public static WideCrossBrush defaultBrush()
    {
        // Hollow, sharp-edged cross of size 2 in the shared shape fill colour.
        return(new WideCrossBrush(2f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR));
    }

    /**
     * With sharp edges, the fill paint also strokes at hairline width, and a miter limit of
     * Integer.MAX_VALUE keeps the limit from bevelling any miter join.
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

        // Called before any geometry so the paint matches the current rounding setting.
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
            // size, for example below 4 wide or 2 tall at size 2.
            if (rect.right - rect.left < getSize() * 2 || rect.bottom - rect.top < getSize()) {
                return Frame.EmptyFrame();
            }

            Path path = new Path();

            // The branches differ in how the outline ends: the rounded one draws a final segment
            // back to the starting corner, while the sharp one calls close().
            if (isEdgeRounded()) {

                frame = super.drawPath(canvas, drawingPath, state);
                if (state.isFetchFrame())
                    return frame;

                if (canvas == null)
                    return frame;

                // Corners walk clockwise from the left end of the top arm. Every x is at left, a
                // quarter, three quarters or right of the width, and every y likewise on the
                // height. For a box 0..100 by 0..80, the vertical arm spans x 25 to 75 and the
                // horizontal arm spans y 20 to 60.
                path.moveTo(rect.left + (rect.right - rect.left) / 4, rect.top);
                // Multiplying by 3 before dividing by 4 keeps the arithmetic in float. Writing 3 /
                // 4 first would be integer division and give 0.
                path.lineTo(rect.left + (rect.right - rect.left) * 3 / 4, rect.top);
                path.lineTo(rect.left + (rect.right - rect.left) * 3 / 4, rect.top + (rect.bottom - rect.top) / 4);
                path.lineTo(rect.right, rect.top + (rect.bottom - rect.top) / 4);
                path.lineTo(rect.right, rect.top + (rect.bottom - rect.top) * 3 / 4);
                path.lineTo(rect.left + (rect.right - rect.left) * 3 / 4, rect.top + (rect.bottom - rect.top) * 3 / 4);
                path.lineTo(rect.left + (rect.right - rect.left) * 3 / 4, rect.bottom);
                path.lineTo(rect.left + (rect.right - rect.left) / 4, rect.bottom);
                path.lineTo(rect.left + (rect.right - rect.left) / 4, rect.top + (rect.bottom - rect.top) * 3 / 4);
                path.lineTo(rect.left, rect.top + (rect.bottom - rect.top) * 3 / 4);
                path.lineTo(rect.left, rect.top + (rect.bottom - rect.top) / 4);
                path.lineTo(rect.left + (rect.right - rect.left) / 4, rect.top + (rect.bottom - rect.top) / 4);
                path.lineTo(rect.left + (rect.right - rect.left) / 4, rect.top);

            } else {

                frame = super.drawPath(canvas, drawingPath, state);
                if (state.isFetchFrame())
                    return frame;

                if (canvas == null)
                    return frame;

                path.moveTo(rect.left + (rect.right - rect.left) / 4, rect.top);
                path.lineTo(rect.left + (rect.right - rect.left) * 3 / 4, rect.top);
                path.lineTo(rect.left + (rect.right - rect.left) * 3 / 4, rect.top + (rect.bottom - rect.top) / 4);
                path.lineTo(rect.right, rect.top + (rect.bottom - rect.top) / 4);
                path.lineTo(rect.right, rect.top + (rect.bottom - rect.top) * 3 / 4);
                path.lineTo(rect.left + (rect.right - rect.left) * 3 / 4, rect.top + (rect.bottom - rect.top) * 3 / 4);
                path.lineTo(rect.left + (rect.right - rect.left) * 3 / 4, rect.bottom);
                path.lineTo(rect.left + (rect.right - rect.left) / 4, rect.bottom);
                path.lineTo(rect.left + (rect.right - rect.left) / 4, rect.top + (rect.bottom - rect.top) * 3 / 4);
                path.lineTo(rect.left, rect.top + (rect.bottom - rect.top) * 3 / 4);
                path.lineTo(rect.left, rect.top + (rect.bottom - rect.top) / 4);
                path.lineTo(rect.left + (rect.right - rect.left) / 4, rect.top + (rect.bottom - rect.top) / 4);
                // close() joins the last corner back to the first one, a quarter of the way along
                // the top edge.
                path.close();

            }

            // Moves the outline so the frame's top-left corner becomes the origin.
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
