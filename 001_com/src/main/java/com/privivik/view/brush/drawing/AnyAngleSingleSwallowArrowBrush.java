/*
 * Draws a straight arrow with a swallow-tail head, from the first to the last point of a drawing
 * path. The head is a filled dart with a notch in its base. drawPath stores both endpoints in
 * fields, which drawTriangle reads to place the two wing points through rotateVec. drawPath then
 * finds the notch point 16 units back from the tip toward the start. The endpoints and wing points
 * widen a bounding box that becomes the returned frame. Drawing happens only when a canvas is
 * given and the state does not ask for the frame alone.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

/**
 * 任意角度吞口箭头
 */
public class AnyAngleSingleSwallowArrowBrush extends ShapeBrush {

    final AnyAngleSingleSwallowArrowBrush self = this;

    public AnyAngleSingleSwallowArrowBrush() {
        super();
    }

    public AnyAngleSingleSwallowArrowBrush(float size, int color, FillType fillType, boolean isEdgeRounded) {
        super(size, color, fillType, isEdgeRounded);
    }

    public AnyAngleSingleSwallowArrowBrush(float size, int color) {
        this(size, color, FillType.Hollow);
    }

    public AnyAngleSingleSwallowArrowBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    /**
     * With size 2, drawPath ignores a drag shorter than 40 in both x and y.
     */
    public static AnyAngleSingleSwallowArrowBrush defaultBrush() {
        return new AnyAngleSingleSwallowArrowBrush(2f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    protected void updatePaintArrow() {
        super.updatePaintArrow();
        // Lets the closed dart be filled as well as outlined.
        getPaintArrow().setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Standard 2D rotation of (px, py) by ang radians. The result is rescaled to length newLen
     * when isChLen is set, as both callers do.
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
        // Each wing point sits 25 back along the shaft and 16 to one side, since 16² + 25² = 881.
        // Example: begin (0,0) and tip (0,100) give va = (-16, 25) and vb = (16, 25), so A = (16,
        // 75) and B = (-16, 75).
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
     * drawPath writes these before calling drawTriangle, which reads the begin point from here
     * instead of taking it as an argument.
     */
    private float beginPointX;
    private float beginPointY;
    private float lastPointX;
    private float lastPointY;

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState state) {
        updatePaintStroke();
        updatePaintArrow();

        // A single point has no direction, so no arrow can be built from it.
        if (drawingPath.getPoints().size() <= 1) {
            return Frame.EmptyFrame();
        }

        DrawingPoint beginPoint = drawingPath.getPoints().get(0);
        DrawingPoint lastPoint = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);

        // The drag is rejected only when both offsets are under 20 times the brush size. A long
        // drag along one axis still passes.
        if (Math.abs(lastPoint.getX() - beginPoint.getX()) < 20 * getSize() &&
                Math.abs(lastPoint.getY() - beginPoint.getY()) < 20 * getSize()) {
            return Frame.EmptyFrame();
        }

        // Spans exactly the two endpoints, which the notch angle below relies on.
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

        //吞口凹点：从箭尖沿包围盒对角线方向回退16
        double rectfAngle = Math.atan((rectF.bottom - rectF.top) / (double) (rectF.right - rectF.left));
        // The angle is taken before the wing points widen the box, so the box corners are the
        // endpoints and its diagonal has the shaft's slope, folded into [0, π/2]. Example: begin
        // (0,0) and tip (100,100) give π/4, c_x = c_y ≈ 11.31, and a notch near (88.69, 88.69). A
        // vertical shaft has zero width, so atan(Infinity) = π/2 and the notch moves 16 along y
        // only.
        double px = 16;
        double c_x = px * Math.cos(rectfAngle);
        double c_y = px * Math.sin(rectfAngle);
        double ox, oy;

        // The angle stays in [0, π/2], so each branch picks signs that move the notch from the tip
        // toward the start point. Equal x or y coordinates fall into whichever branch has matching
        // signs.
        if (this.lastPointX > this.beginPointX && this.lastPointY >= this.beginPointY) {
            ox = this.lastPointX - c_x;
            oy = this.lastPointY - c_y;
        } else if (this.lastPointX > this.beginPointX && this.lastPointY < this.beginPointY) {
            // Tip to the right of the start with smaller y: x decreases and y increases, toward
            // the start.
            ox = this.lastPointX - c_x;
            oy = this.lastPointY + c_y;
        } else if (this.lastPointX <= this.beginPointX && this.lastPointY < this.beginPointY) {
            // Tip at or left of the start with smaller y: both coordinates increase, toward the
            // start.
            ox = this.lastPointX + c_x;
            oy = this.lastPointY + c_y;
        } else {
            // Reached when the tip is at or left of the start and not at smaller y, so x increases
            // and y decreases.
            ox = this.lastPointX + c_x;
            oy = this.lastPointY - c_y;
        }

        Frame frame;

        // The notch lies on the shaft inside the endpoint box, so only the wing points can push
        // the box out.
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

        // With fetch-frame set, only the bounds are computed and nothing is drawn.
        if (!state.isFetchFrame()) {
            if (canvas != null) {
                // Traced as A, tip, B, notch and back to A. The notch is 16 back, short of the
                // wings' 25, so the outline is a concave dart.
                Path apex = new Path();
                apex.moveTo(triangle[0], triangle[1]);
                apex.lineTo(this.lastPointX, this.lastPointY);
                apex.lineTo(triangle[2], triangle[3]);
                apex.lineTo((float) ox, (float) oy);
                apex.lineTo(triangle[0], triangle[1]);

                // Shifts both paths so the frame's top-left corner lands at the canvas origin.
                if (state.isCalibrateToOrigin()) {
                    point.offset(-frame.left, -frame.top);
                    apex.offset(-frame.left, -frame.top);
                }

                // The shaft is stroked first and the head painted over it, so the head covers the
                // shaft's end.
                canvas.drawPath(point, getPaintStroke());
                canvas.drawPath(apex, getPaintArrow());
            }
        }

        return frame;
    }
}
