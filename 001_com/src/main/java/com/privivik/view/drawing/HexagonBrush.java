/*
 * Draws a flat-topped hexagon inside the box spanned by the first and last points of a drawing
 * path. updatePaint tunes the main paint for sharp corners when edges are not rounded. drawPath
 * checks the box against the brush size, takes the frame from the shape brush's own drawPath, and
 * then traces six vertices. When the state only asks for the frame, or there is no canvas, the
 * vertices are never built. The path is painted with the main paint and then with the stroke
 * paint.
 */
package com.privivik.view.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.brush.drawing.ShapeBrush;
import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class HexagonBrush extends ShapeBrush {

    final HexagonBrush self = this;

    public HexagonBrush() {
    }

    public HexagonBrush(float size, int strokeColor, FillType fillType, boolean blurStroke) {
        super(size, strokeColor, fillType, blurStroke);
    }

    public HexagonBrush(float size, int strokeColor) {
        this(size, strokeColor, FillType.Hollow);
    }

    public HexagonBrush(float size, int strokeColor, FillType fillType) {
        this(size, strokeColor, fillType, false);
    }

    public static HexagonBrush defaultBrush() {
        return new HexagonBrush(2, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    protected void updatePaint() {
        super.updatePaint();
        // For sharp-cornered hexagons the main paint becomes a zero-width fill-and-stroke with an
        // unlimited miter, so it fills the outline and its corners are never bevelled.
        if (!isEdgeRounded()) {
            getPaint().setStrokeMiter(Integer.MAX_VALUE);
            getPaint().setStrokeWidth(0);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath dPath, DrawingState states) {
        updatePaint();

        Frame rtn;

        if (dPath.getPoints().size() > 1) {
            DrawingPoint that = dPath.getPoints().get(0);
            DrawingPoint other = dPath.getPoints().get(dPath.getPoints().size() - 1);

            RectF thisRegion = new RectF();
            thisRegion.left = Math.min(that.getX(), other.getX());
            thisRegion.top = Math.min(that.getY(), other.getY());
            thisRegion.right = Math.max(that.getX(), other.getX());
            thisRegion.bottom = Math.max(that.getY(), other.getY());

            // The box must be at least twice the size wide and at least the size tall; with size
            // 2, a box 3 wide is rejected.
            if (thisRegion.right - thisRegion.left < getSize() * 2 || thisRegion.bottom - thisRegion.top < getSize()) {
                return Frame.EmptyFrame();
            }

            Path path = new Path();

            // Both branches take their frame from the shape brush's drawPath before any path is
            // built, and stop there on a frame-only request or a null canvas.
            if (isEdgeRounded()) {
                rtn = super.drawPath(canvas, dPath, states);
                if (states.isFetchFrame() || canvas == null) {
                    return rtn;
                }

                // Vertices sit at a quarter and three quarters of the width on the top and bottom
                // edges, and at mid-height on the left and right; for the box (0,0)-(100,60) they
                // are (25,0), (75,0), (100,30), (75,60), (25,60), (0,30).
                path.moveTo(thisRegion.left + (thisRegion.right - thisRegion.left) / 4, thisRegion.top);
                path.lineTo(thisRegion.left + 3 * (thisRegion.right - thisRegion.left) / 4, thisRegion.top);
                path.lineTo(thisRegion.right, (thisRegion.top + thisRegion.bottom) / 2);
                path.lineTo(thisRegion.left + 3 * (thisRegion.right - thisRegion.left) / 4, thisRegion.bottom);
                path.lineTo(thisRegion.left + (thisRegion.right - thisRegion.left) / 4, thisRegion.bottom);
                path.lineTo(thisRegion.left, (thisRegion.top + thisRegion.bottom) / 2);
                // The rounded outline returns to its first vertex with a line instead of close(),
                // so it stays an open path.
                path.lineTo(thisRegion.left + (thisRegion.right - thisRegion.left) / 4, thisRegion.top);

            } else {
                rtn = super.drawPath(canvas, dPath, states);
                if (states.isFetchFrame() || canvas == null) {
                    return rtn;
                }
                path.moveTo(thisRegion.left + (thisRegion.right - thisRegion.left) / 4, thisRegion.top);
                path.lineTo(thisRegion.left + 3 * (thisRegion.right - thisRegion.left) / 4, thisRegion.top);
                path.lineTo(thisRegion.right, (thisRegion.top + thisRegion.bottom) / 2);
                path.lineTo(thisRegion.left + 3 * (thisRegion.right - thisRegion.left) / 4, thisRegion.bottom);
                path.lineTo(thisRegion.left + (thisRegion.right - thisRegion.left) / 4, thisRegion.bottom);
                path.lineTo(thisRegion.left, (thisRegion.top + thisRegion.bottom) / 2);
                // close() joins the last edge to the first, so the starting corner gets a join
                // like the other five.
                path.close();
            }

            // Offsetting by the frame's top-left draws the shape relative to a canvas whose origin
            // is the frame corner.
            if (states.isCalibrateToOrigin()) {
                path.offset(-rtn.left, -rtn.top);
            }

            canvas.drawPath(path, getPaint());
            canvas.drawPath(path, getPaintStroke());

        } else {
            rtn = Frame.EmptyFrame();
        }

        return rtn;
    }
}
