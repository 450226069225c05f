/*
 * Draws a straight arrow with a filled triangular head, running from the first to the last point
 * of a drawing path. drawPath stores both endpoints in fields. drawTriangle reads those fields and
 * uses rotateVec to place the two wing points. The endpoints and wing points widen a bounding box,
 * which becomes the returned frame. Nothing is drawn when the state asks only for the frame or no
 * canvas is given.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.brush.Brush;
import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

/**
 * 任意角度实心单箭头
 */
public class AnyAngleSingleSolidArrowBrush extends ShapeBrush {

    final AnyAngleSingleSolidArrowBrush self = this;

    public AnyAngleSingleSolidArrowBrush() {
        super();
    }

    public AnyAngleSingleSolidArrowBrush(float size, int color, FillType fillType, boolean isEdgeRounded) {
        super(size, color, fillType, isEdgeRounded);
    }

    public AnyAngleSingleSolidArrowBrush(float size, int color) {
        this(size, color, FillType.Hollow);
    }

    public AnyAngleSingleSolidArrowBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    /**
     * With size 2, drawPath ignores a drag shorter than 40 in both x and y, since the cutoff is 20
     * times the size.
     */
    public static AnyAngleSingleSolidArrowBrush defaultBrush() {
        return new AnyAngleSingleSolidArrowBrush(2f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    protected void updatePaintArrow() {
        super.updatePaintArrow();
        // The head path is a closed triangle, so the arrow paint both fills and outlines it.
        getPaintArrow().setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Rotates (px, py) by ang radians with the standard rotation matrix, then rescales the result
     * to length newLen; both callers pass true for isChLen.
     */
    private double[] rotateVec(int px, int py, double ang, boolean isChLen, double newLen) {
        double[] mathstr = new double[2];
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            mathstr[0] = vx;
            mathstr[1] = vy;
        }
        return mathstr;
    }

    /**
     * 计算箭头三角形两翼的端点A、B，箭尖为(endPointX, endPointY)
     * @return {ax, ay, bx, by}
     */
    private int[] drawTriangle(int endPointX, int endPointY) {
        // Since 16² + 25² = 881, each wing point lies 25 units back along the shaft and 16 to one
        // side. Example: begin (0,0) and tip (100,0) give va = (25, 16) and vb = (25, -16), so A =
        // (75, -16) and B = (75, 16).
        int triangle[] = new int[4];

        //箭翼与箭杆之间的夹角(单位rad)
        double x = Math.atan(16d / 25d);
        //箭尖到A、B点的距离
        double d = Math.sqrt(881);

        //将箭杆向量(endPointX - beginPointX, endPointY - beginPointY)旋转x角度，并缩放为长度d
        double va[] = rotateVec((int) ((endPointX - beginPointX)), (int) ((endPointY - beginPointY)), x, true, d);
        //将箭杆向量旋转-x角度，并缩放为长度d
        double vb[] = rotateVec((int) ((endPointX - beginPointX)), (int) ((endPointY - beginPointY)), -x, true, d);

        double ax = endPointX - va[0];
        double ay = endPointY - va[1];
        double bx = endPointX - vb[0];
        double by = endPointY - vb[1];

        // The int conversion truncates toward zero, so a wing point can shift by less than one
        // pixel.
        triangle[0] = Double.valueOf(ax).intValue();
        triangle[1] = Double.valueOf(ay).intValue();
        triangle[2] = Double.valueOf(bx).intValue();
        triangle[3] = Double.valueOf(by).intValue();
        return triangle;
    }

    /**
     * drawPath writes these before calling drawTriangle, because drawTriangle reads the begin
     * point from here rather than taking it as an argument.
     */
    private float beginPointX;
    private float beginPointY;
    private float lastPointX;
    private float lastPointY;

    @Override
    public Brush.Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState state) {
        updatePaintStroke();
        updatePaintArrow();

        // A single point has no direction, so no arrow can be built from it.
        if (drawingPath.getPoints().size() <= 1) {
            return Frame.EmptyFrame();
        }

        DrawingPoint beginPoint = drawingPath.getPoints().get(0);
        DrawingPoint lastPoint = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);

        // The drag is rejected only when both offsets fall under 20 times the brush size. A long
        // drag along one axis still passes even if the other offset is zero.
        if (Math.abs(lastPoint.getX() - beginPoint.getX()) < 20 * getSize() &&
                Math.abs(lastPoint.getY() - beginPoint.getY()) < 20 * getSize()) {
            return Frame.EmptyFrame();
        }

        // Starts as the box spanned by the two endpoints; the wing points widen it further below.
        RectF rectF = new RectF();
        rectF.left = Math.min(beginPoint.getX(), lastPoint.getX());
        rectF.top = Math.min(beginPoint.getY(), lastPoint.getY());
        rectF.right = Math.max(beginPoint.getX(), lastPoint.getX());
        rectF.bottom = Math.max(beginPoint.getY(), lastPoint.getY());

        this.beginPointX = beginPoint.getX();
        this.beginPointY = beginPoint.getY();
        this.lastPointX = lastPoint.getX();
        this.lastPointY = lastPoint.getY();

        //路径
        Path point = new Path();
        point.moveTo(this.beginPointX, this.beginPointY);
        point.lineTo(this.lastPointX, this.lastPointY);

        //箭头
        int triangle[] = drawTriangle((int) this.lastPointX, (int) this.lastPointY);

        Frame frame;

        // The box widens to the wing points before it is padded.
        rectF.left = Math.min(rectF.left, triangle[0]);
        rectF.left = Math.min(rectF.left, triangle[2]);
        rectF.top = Math.min(rectF.top, triangle[1]);
        rectF.top = Math.min(rectF.top, triangle[3]);
        rectF.right = Math.max(rectF.right, triangle[0]);
        rectF.right = Math.max(rectF.right, triangle[2]);
        rectF.bottom = Math.max(rectF.bottom, triangle[1]);
        rectF.bottom = Math.max(rectF.bottom, triangle[3]);
        if (!isEdgeRounded()) {
            frame = super.makeFrameWithBrushSpace(rectF);
        } else {
            frame = super.makeFrameWithBrushSpace(rectF);
        }

        // With fetch-frame set, only the bounds are computed and the frame is returned without
        // drawing.
        if (!state.isFetchFrame()) {
            if (canvas != null) {
                // Traced as A, tip, B and back to A, giving a closed triangle.
                Path apex = new Path();
                apex.moveTo(triangle[0], triangle[1]);
                apex.lineTo(this.lastPointX, this.lastPointY);
                apex.lineTo(triangle[2], triangle[3]);
                apex.lineTo(triangle[0], triangle[1]);

                // Shifts both paths so the frame's top-left corner lands at the canvas origin.
                if (state.isCalibrateToOrigin()) {
                    point.offset(-frame.left, -frame.top);
                    apex.offset(-frame.left, -frame.top);
                }

                // The shaft is stroked first and the head painted over it, so the head covers the
                // shaft's end at the tip.
                canvas.drawPath(point, getPaintStroke());
                canvas.drawPath(apex, getPaintArrow());
            }
        }

        // The frame stays in drawing coordinates, unaffected by the offset applied to the paths.
        return frame;
    }
}
