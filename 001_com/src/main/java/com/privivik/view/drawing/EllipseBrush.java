/*
 * Draws an ellipse inscribed in the box spanned by the first and last points of a drawing path,
 * and reports the frame it covers. drawPath refreshes the paint and rejects boxes too small for
 * the brush size. It then gets the frame from makeFrameWithBrushSpace. The oval is built and
 * painted only when a canvas is given and the state is not just fetching the frame.
 */
package com.privivik.view.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.brush.drawing.ShapeBrush;
import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class EllipseBrush extends ShapeBrush {

    final EllipseBrush self = this;

    public EllipseBrush() {
    }

    public EllipseBrush(float size, int strokeColor, FillType fillType, boolean blurStroke) {
        super(size, strokeColor, fillType, blurStroke);
    }

    public EllipseBrush(float size, int strokeColor) {
        this(size, strokeColor, FillType.Hollow);
    }

    public EllipseBrush(float size, int strokeColor, FillType fillType) {
        this(size, strokeColor, fillType, false);
    }

    public static EllipseBrush defaultBrush() {
        return new EllipseBrush(2, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    public boolean isEdgeRounded() {
        return true;
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath dPath, DrawingState states) {
        updatePaint();

        Frame rtn;

        // Only the first and last points are used, so a path with fewer than two points yields an
        // empty frame.
        if (dPath.getPoints().size() > 1) {
            DrawingPoint that = dPath.getPoints().get(0);
            DrawingPoint other = dPath.getPoints().get(dPath.getPoints().size() - 1);

            // Min and max make the box independent of drag direction: a first point (110,70) and a
            // last point (10,20) give left 10, top 20, right 110, bottom 70.
            RectF thisRegion = new RectF();
            thisRegion.left = Math.min(that.getX(), other.getX());
            thisRegion.top = Math.min(that.getY(), other.getY());
            thisRegion.right = Math.max(that.getX(), other.getX());
            thisRegion.bottom = Math.max(that.getY(), other.getY());

            // With size 2 that 100 by 50 box passes; with size 60 its height of 50 falls short and
            // an empty frame is returned.
            if (thisRegion.right - thisRegion.left < getSize() || thisRegion.bottom - thisRegion.top < getSize()) {
                return Frame.EmptyFrame();
            }

            rtn = makeFrameWithBrushSpace(thisRegion);

            if (states.isFetchFrame() || canvas == null) {
                return rtn;
            }

            Path path = new Path();
            path.addOval(thisRegion, Path.Direction.CW);

            RectF workRegion = new RectF(thisRegion);
            workRegion.left += getSize() / 2;
            workRegion.top += getSize() / 2;
            workRegion.right -= getSize() / 2;
            workRegion.bottom -= getSize() / 2;

            // Shifting by the frame's top-left draws the oval relative to a canvas whose origin is
            // the frame corner.
            if (states.isCalibrateToOrigin()) {
                path.offset(-rtn.left, -rtn.top);
            }

            // The oval is painted twice, first with the main paint and then with the stroke paint.
            canvas.drawPath(path, getPaint());
            canvas.drawPath(path, getPaintStroke());
        } else {
            rtn = Frame.EmptyFrame();
        }

        return rtn;
    }
}
