/*
 * Draws an isosceles triangle with its base on the bottom edge and its apex at the top middle of
 * the box spanned by a path's first and last points. With rounded edges the frame comes from
 * ShapeBrush.drawPath and the plain triangle is drawn. With sharp edges every side is offset
 * outward by half the size to get both the frame and the drawn outline, and for hollow fill an
 * inner triangle offset inward is cut out. In either case only the frame is returned when that is
 * requested or no canvas is passed.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class IsoscelesTriangleBrush extends ShapeBrush {

    final IsoscelesTriangleBrush self = this;

    public IsoscelesTriangleBrush() {
        super();
    }

    public IsoscelesTriangleBrush(float stroke, int color, FillType fillType, boolean isEdgeRounded) {
        super(stroke, color, fillType, isEdgeRounded);
    }

    public IsoscelesTriangleBrush(float stroke, int color) {
        this(stroke, color, FillType.Hollow);
    }

    public IsoscelesTriangleBrush(float stroke, int color, FillType fillType) {
        this(stroke, color, fillType, false);
    }

    public static IsoscelesTriangleBrush defaultBrush() {
        return new IsoscelesTriangleBrush(2.f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    protected void updatePaint() {
        super.updatePaint();
        // With sharp edges the fill paint gets zero width, FILL_AND_STROKE style and the largest
        // int as miter limit, keeping the corners pointed.
        if (!isEdgeRounded()) {
            getPaint().setStrokeMiter(Integer.MAX_VALUE);
            getPaint().setStrokeWidth(0);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState drawingState) {
        updatePaint();
        if (drawingPath.getPoints().size() > 1) {
            DrawingPoint point0 = drawingPath.getPoints().get(0);
            DrawingPoint point1 = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);

            RectF drawingFrame = new RectF();
            drawingFrame.left = Math.min(point0.getX(), point1.getX());
            drawingFrame.top = Math.min(point0.getY(), point1.getY());
            drawingFrame.right = Math.max(point0.getX(), point1.getX());
            drawingFrame.bottom = Math.max(point0.getY(), point1.getY());

            // Both width and height must reach twice the size, otherwise an empty frame comes
            // back.
            if ((drawingFrame.right - drawingFrame.left < getSize() * 2) || (drawingFrame.bottom - drawingFrame.top < getSize() * 2)) {
                return Frame.EmptyFrame();
            }

            Path shapePath = new Path();

            Frame frame;

            if (isEdgeRounded()) {
                frame = super.drawPath(canvas, drawingPath, drawingState);
                if (drawingState.isFetchFrame() || canvas == null) {
                    return frame;
                }

                shapePath.moveTo(drawingFrame.left, drawingFrame.bottom);
                shapePath.lineTo(drawingFrame.right, drawingFrame.bottom);
                shapePath.lineTo((drawingFrame.left + drawingFrame.right) / 2, drawingFrame.top);
                shapePath.lineTo(drawingFrame.left, drawingFrame.bottom);
            } else {

                // radW is half the apex angle. Moving each side outward by deltaW moves the apex
                // up by deltaW / sin(radW) and each base corner sideways by deltaW / tan(half the
                // base angle), while the base just drops by deltaW. For width 100, height 50 and
                // size 4: radW = pi/4, deltaH is about 2.83, the base angle is pi/4, so deltaH1 =
                // 2 / tan(pi/8), about 4.83.
                double deltaW = getSize() / 2;
                double radW = Math.atan(((drawingFrame.right - drawingFrame.left) / 2.0) / (drawingFrame.bottom - drawingFrame.top));
                double deltaH = deltaW / Math.sin(radW * 2 / 2);
                double deltaH1 = deltaW / Math.tan((Math.PI - radW * 2) / 2 / 2);

                RectF outFrame = new RectF(drawingFrame);
                outFrame.left -= deltaH1;
                outFrame.top -= deltaH;
                outFrame.right += deltaH1;
                outFrame.bottom += getSize() / 2;

                // inFrame moves each side inward by the same amounts, so outer and inner triangles
                // bound a band getSize() wide centred on the drawn edges.
                RectF inFrame = new RectF(drawingFrame);
                inFrame.left += deltaH1;
                inFrame.top += deltaH;
                inFrame.right -= deltaH1;
                inFrame.bottom -= getSize() / 2;

                // The frame is the outer triangle's box, so it covers that whole band.
                frame = new Frame(outFrame);

                if (drawingState.isFetchFrame() || canvas == null) {
                    return frame;
                }

                shapePath.moveTo(outFrame.left, outFrame.bottom);
                shapePath.lineTo(outFrame.right, outFrame.bottom);
                shapePath.lineTo((outFrame.left + outFrame.right) / 2, outFrame.top);
                shapePath.lineTo(outFrame.left, outFrame.bottom);

                // Hollow shapes add the inner triangle in the opposite vertex order and return to
                // the outer start, so the fill leaves the middle open.
                if (getFillType() == FillType.Hollow) {
                    shapePath.lineTo(inFrame.left, inFrame.bottom);
                    shapePath.lineTo((inFrame.left + inFrame.right) / 2, inFrame.top);
                    shapePath.lineTo(inFrame.right, inFrame.bottom);
                    shapePath.lineTo(inFrame.left, inFrame.bottom);
                    shapePath.lineTo(outFrame.left, outFrame.bottom);
                }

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
