/*
 * Draws an isosceles triangle whose base lies on the bottom of the box spanned by the first and
 * last points of a drawing path, with the apex at the top centre. With rounded edges the frame
 * comes from the shape brush and the outline is traced once. With sharp edges the code builds its
 * own outer and inner triangles, each offset by half the brush size from the nominal one, so the
 * frame covers the mitred corners. A hollow fill adds the inner triangle as a hole, and
 * updatePaint makes the main paint a zero-width fill-and-stroke so these polygons are filled
 * rather than outlined.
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

/**
 * 等腰三角形笔刷
 */
public class IsoscelesTriangleBrush extends ShapeBrush {

    final IsoscelesTriangleBrush self = this;

    public IsoscelesTriangleBrush() {
    }

    public IsoscelesTriangleBrush(float size, int strokeColor, FillType fillType, boolean blurStroke) {
        super(size, strokeColor, fillType, blurStroke);
    }

    public IsoscelesTriangleBrush(float size, int strokeColor) {
        this(size, strokeColor, FillType.Hollow);
    }

    public IsoscelesTriangleBrush(float size, int strokeColor, FillType fillType) {
        this(size, strokeColor, fillType, false);
    }

    public static IsoscelesTriangleBrush defaultBrush() {
        return new IsoscelesTriangleBrush(2, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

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

            // Both the width and the height must be at least twice the brush size; otherwise an
            // empty frame is returned.
            if (thisRegion.right - thisRegion.left < getSize() * 2 || thisRegion.bottom - thisRegion.top < getSize() * 2) {
                return Frame.EmptyFrame();
            }

            Path path = new Path();

            if (isEdgeRounded()) {
                rtn = super.drawPath(canvas, dPath, states);
                if (states.isFetchFrame() || canvas == null) {
                    return rtn;
                }

                // The rounded outline ends with a line back to the first corner rather than
                // close().
                path.moveTo(thisRegion.left, thisRegion.bottom);
                path.lineTo(thisRegion.right, thisRegion.bottom);
                path.lineTo((thisRegion.left + thisRegion.right) / 2, thisRegion.top);
                path.lineTo(thisRegion.left, thisRegion.bottom);

            } else {
                // Offset the outer and inner triangles by half the stroke width along each edge
                double hb = getSize() / 2.0;
                // ab is half the apex angle, from half the base over the height, and ac is the
                // full apex angle. bc is how far the apex moves along the axis; ad is how far each
                // base corner moves sideways, which is half the stroke over the tangent of half a
                // base angle. For a 100 by 100 box with size 10: ab ≈ 0.464 rad, bc ≈ 11.18, ad ≈
                // 8.09.
                double ab = Math.atan(((thisRegion.right - thisRegion.left) / 2.0) / (thisRegion.bottom - thisRegion.top));
                double ac = 2 * ab;
                double bc = hb / Math.sin(ac / 2);
                double ad = hb / Math.tan((Math.PI - ac) / 2 / 2);

                // out grows the box by these offsets and in shrinks it by the same amounts, so in
                // that example out is (left − 8.09, top − 11.18, right + 8.09, bottom + 5).
                RectF out = new RectF(thisRegion);
                out.left -= ad;
                out.top -= bc;
                out.right += ad;
                out.bottom += (float) getSize() / 2;

                RectF in = new RectF(thisRegion);
                in.left += ad;
                in.top += bc;
                in.right -= ad;
                in.bottom -= (float) getSize() / 2;

                // Here the frame is the outer triangle's box, not the shape brush's.
                rtn = new Frame(out);
                if (states.isFetchFrame() || canvas == null) {
                    return rtn;
                }

                path.moveTo(out.left, out.bottom);
                path.lineTo(out.right, out.bottom);
                path.lineTo((out.left + out.right) / 2, out.top);
                path.lineTo(out.left, out.bottom);

                // The inner triangle is traced in the opposite direction (apex before right
                // corner), so under the path's default winding fill its interior cancels and
                // leaves a ring. Other fill types keep the solid outer triangle.
                if (getFillType() == FillType.Hollow) {
                    path.lineTo(in.left, in.bottom);
                    path.lineTo((in.left + in.right) / 2, in.top);
                    path.lineTo(in.right, in.bottom);
                    path.lineTo(in.left, in.bottom);
                    path.lineTo(out.left, out.bottom);
                }
            }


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
