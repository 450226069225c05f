/*
 * Draws a six-sided shape inside the box spanned by the first and last points of a drawing path.
 * drawPath builds that box and skips boxes too small for the brush size. It then takes the Frame
 * from ShapeBrush.drawPath and returns early when only the frame is wanted or there is no canvas.
 * Otherwise it traces the hexagon, shifts it to the frame's origin on request, and paints it
 * twice, first with getPaint() and then with getPaintStroke().
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class HexagonBrush extends ShapeBrush {
    final HexagonBrush self = this;

    public HexagonBrush() {
        super();
    }

    public HexagonBrush(float stroke, int color, FillType fillType, boolean isEdgeRounded) {
        super(stroke, color, fillType, isEdgeRounded);
    }

    public HexagonBrush(float stroke, int color) {
        this(stroke, color, FillType.Hollow);
    }

    public HexagonBrush(float stroke, int color, FillType fillType) {
        this(stroke, color, fillType, false);
    }

    public static HexagonBrush defaultBrush() {
        return new HexagonBrush(2.f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    protected void updatePaint() {
        super.updatePaint();
        // With sharp edges the fill paint gets zero width, FILL_AND_STROKE style and the largest
        // int as its miter limit, so corners are drawn as miters instead of falling back to
        // bevels.
        if (!isEdgeRounded()) {
            getPaint().setStrokeMiter(Integer.MAX_VALUE);
            getPaint().setStrokeWidth(0);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState drawingState) {
        // Runs before any early return, so the paint is refreshed even when nothing ends up drawn.
        updatePaint();

        if (drawingPath.getPoints().size() > 1) {

            RectF drawingFrame = new RectF();
            DrawingPoint point0 = drawingPath.getPoints().get(0);
            DrawingPoint point1 = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);

            drawingFrame.left = Math.min(point0.getX(), point1.getX());
            drawingFrame.top = Math.min(point0.getY(), point1.getY());
            drawingFrame.right = Math.max(point0.getX(), point1.getX());
            drawingFrame.bottom = Math.max(point0.getY(), point1.getY());

            // Rejects a box narrower than twice the size or shorter than the size; with size 2, a
            // box 3 wide and 10 high returns an empty frame because 3 < 4.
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
                // Vertices sit at a quarter and three quarters of the width on the top and bottom
                // edges and at mid-height on the sides; for a box from (10,20) to (110,80) they
                // are (35,20), (85,20), (110,50), (85,80), (35,80), (10,50). This branch returns
                // to the first vertex with a lineTo instead of close().
                shapePath.moveTo(drawingFrame.left + (drawingFrame.right - drawingFrame.left) / 4, drawingFrame.top);
                shapePath.lineTo(drawingFrame.left + (drawingFrame.right - drawingFrame.left) * 3 / 4, drawingFrame.top);
                shapePath.lineTo(drawingFrame.right, (drawingFrame.top + drawingFrame.bottom) / 2);
                shapePath.lineTo(drawingFrame.left + (drawingFrame.right - drawingFrame.left) * 3 / 4, drawingFrame.bottom);
                shapePath.lineTo(drawingFrame.left + (drawingFrame.right - drawingFrame.left) / 4, drawingFrame.bottom);
                shapePath.lineTo(drawingFrame.left, (drawingFrame.top + drawingFrame.bottom) / 2);
                shapePath.lineTo(drawingFrame.left + (drawingFrame.right - drawingFrame.left) / 4, drawingFrame.top);

            } else {
                frame = super.drawPath(canvas, drawingPath, drawingState);
                if (drawingState.isFetchFrame() || canvas == null) {
                    return frame;
                }
                // Same six vertices as the rounded branch, finished with close() so the last side
                // joins the first vertex.
                shapePath.moveTo(drawingFrame.left + (drawingFrame.right - drawingFrame.left) / 4, drawingFrame.top);
                shapePath.lineTo(drawingFrame.left + (drawingFrame.right - drawingFrame.left) * 3 / 4, drawingFrame.top);
                shapePath.lineTo(drawingFrame.right, (drawingFrame.top + drawingFrame.bottom) / 2);
                shapePath.lineTo(drawingFrame.left + (drawingFrame.right - drawingFrame.left) * 3 / 4, drawingFrame.bottom);
                shapePath.lineTo(drawingFrame.left + (drawingFrame.right - drawingFrame.left) / 4, drawingFrame.bottom);
                shapePath.lineTo(drawingFrame.left, (drawingFrame.top + drawingFrame.bottom) / 2);
                shapePath.close();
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
