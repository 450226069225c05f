/*
 * Draws a straight segment from the first to the last point of a drawing path and returns the
 * frame it covers. Only the stroke paint is refreshed and used. With sharp edges the frame is the
 * points' bounding box, padded by how far a square line end of the brush width reaches past each
 * point. With rounded edges the frame comes from the shape brush's drawPath. There is no minimum
 * box size.
 */
package com.privivik.view.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.brush.drawing.ShapeBrush;
import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class LineBrush extends ShapeBrush {

    final LineBrush self = this;

    public LineBrush() {
    }

    public LineBrush(float size, int strokeColor, FillType fillType, boolean blurStroke) {
        super(size, strokeColor, fillType, blurStroke);
    }

    public LineBrush(float size, int strokeColor) {
        this(size, strokeColor, FillType.Hollow);
    }

    public LineBrush(float size, int strokeColor, FillType fillType) {
        this(size, strokeColor, fillType, false);
    }

    public static LineBrush defaultBrush() {
        return new LineBrush(2, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath dPath, DrawingState states) {
        updatePaintStroke();

        Frame rtn;

        if (dPath.getPoints().size() > 1) {
            DrawingPoint that = dPath.getPoints().get(0);
            DrawingPoint other = dPath.getPoints().get(dPath.getPoints().size() - 1);

            RectF thisRegion = new RectF();
            thisRegion.left = Math.min(that.getX(), other.getX());
            thisRegion.top = Math.min(that.getY(), other.getY());
            thisRegion.right = Math.max(that.getX(), other.getX());
            thisRegion.bottom = Math.max(that.getY(), other.getY());

            if (!isEdgeRounded()) {
                rtn = new Frame(thisRegion);

                double w = (thisRegion.right - thisRegion.left);
                double h = (thisRegion.bottom - thisRegion.top);
                // l is the segment length, a is its angle from the horizontal and b its angle from
                // the vertical, so a + b is π/2. A zero length is treated as horizontal, so asin
                // never sees 0/0.
                double l = Math.sqrt(w * w + h * h);

                //angle a
                double a = l == 0 ? 0 : Math.asin(h / l);
                //angle b
                double b = l == 0 ? Math.PI / 2 : Math.asin(w / l);
                double alphaA = Math.abs(a - Math.PI / 4);
                double alphaB = Math.abs(b - Math.PI / 4);
                // cos(α − π/4)·√2 equals cos α + sin α, so ha is (size/2)(cos a + sin a), the
                // half-width of a size-wide square turned by a, and hb works out to the same
                // value. A horizontal line with size 10 is padded by 5 on each side; at 45° the
                // padding is about 7.07.
                double ha = Math.cos(alphaA) * (getSize() / 2) * Math.sqrt(2);
                double hb = Math.cos(alphaB) * (getSize() / 2) * Math.sqrt(2);

                //fix frame
                rtn.left -= ha;
                rtn.top -= hb;
                rtn.right += ha;
                rtn.bottom += hb;

            } else {
                rtn = super.drawPath(canvas, dPath, states);
            }

            // Frame-only requests and a null canvas stop before any path is built.
            if (states.isFetchFrame() || canvas == null) {
                return rtn;
            }

            Path path = new Path();

            // The path uses the raw point order, not the sorted box, so the segment keeps its
            // direction.
            path.moveTo(that.getX(), that.getY());
            path.lineTo(other.getX(), other.getY());

            if (states.isCalibrateToOrigin()) {
                path.offset(-rtn.left, -rtn.top);
            }

            canvas.drawPath(path, getPaintStroke());

        } else {
            rtn = Frame.EmptyFrame();
        }

        return rtn;
    }
}
