/*
 * Draws a line from the first to the last path point, capped by a filled swallow-tail arrow head:
 * drawTriangle's triangular head with a notch cut into its base. drawPath stores the end points in
 * instance fields that drawTriangle reads, and derives the notch point from the drag direction. It
 * widens the bounding box by the head's corners and pads it with makeFrameWithBrushSpace. The head
 * is drawn as a four-point polygon with the arrow paint, over the line drawn with the stroke
 * paint.
 */
package com.privivik.view.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.brush.Brush;
import com.privivik.view.brush.drawing.ShapeBrush;
import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class AnyAngleSingleSwallowArrowBrush extends ShapeBrush {

    final AnyAngleSingleSwallowArrowBrush self = this;

    public AnyAngleSingleSwallowArrowBrush() {
    }

    public AnyAngleSingleSwallowArrowBrush(float size, int color) {
        this(size, color, FillType.Hollow);
    }

    public AnyAngleSingleSwallowArrowBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    public AnyAngleSingleSwallowArrowBrush(float size, int color, FillType fillType, boolean edgeRounded) {
        super(size, color, fillType, edgeRounded);
    }

    public static AnyAngleSingleSwallowArrowBrush defaultBrush() {
        return new AnyAngleSingleSwallowArrowBrush(2f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    protected void updatePaintArrow() {
        super.updatePaintArrow();
        getPaintArrow().setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Standard 2D rotation by ang radians, then rescaling to length newLen. The pair stays {0, 0}
     * when isChLen is false, and a zero input cannot be rescaled.
     */
    private double[] rotateVec(int px, int py, double ang, boolean isChLen, double newLen) {
        // 矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        double[] mathstr = new double[2];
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
     * Base corners of a head with tip (x, y), computed from the begin-to-tip shaft. Since tan(ang)
     * = 16/25 and l = sqrt(25² + 16²), each corner lies 25 units back along the shaft and 16 to
     * one side; (0,0)→(100,0) gives (75,-16) and (75,16).
     */
    private int[] drawTriangle(int x, int y) {
        int[] vertexs = new int[4];
        double ar = 0.64;
        double ang = Math.atan(ar) , l = Math.sqrt(881);
        double a[], b[];
        int px, py;
        px = (int) (x - beginPointX);
        py = (int) (y - beginPointY);
        a = rotateVec(px, py, ang, true, l);
        px = (int) (x - beginPointX);
        py = (int) (y - beginPointY);
        b = rotateVec(px, py, -ang, true, l);

        double ax = x - a[0], ay = y - a[1];
        double bx = x - b[0], by = y - b[1];
        int axInt, ayInt, bxInt, byInt;
        axInt = (int) ax;
        ayInt = (int) ay;
        bxInt = (int) bx;
        byInt = (int) by;
        vertexs[0] = axInt;
        vertexs[1] = ayInt;
        vertexs[2] = bxInt;
        vertexs[3] = byInt;
        return vertexs;
    }

    /**
     * Begin and end of the path being drawn, set by drawPath before drawTriangle reads them.
     */
    private float beginPointX, beginPointY, lastPointX, lastPointY;

    @Override
    public Brush.Frame drawPath(Canvas canvas, DrawingPath drawingPath, Brush.DrawingState state) {
        updatePaintStroke();
        updatePaintArrow();

        if (drawingPath.getPoints().size() > 1) {
            DrawingPoint startPoint = (DrawingPoint) drawingPath.getPoints().get(0);
            DrawingPoint endPoint = (DrawingPoint) drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);
            RectF rectF = new RectF();
            rectF.left = Math.min(startPoint.getX(), endPoint.getX());
            rectF.top = Math.min(startPoint.getY(), endPoint.getY());
            rectF.right = Math.max(startPoint.getX(), endPoint.getX());
            rectF.bottom = Math.max(startPoint.getY(), endPoint.getY());

            // Drags are ignored only when both sides are under 20 times the brush size, which
            // keeps the shaft non-zero for a positive size.
            if (rectF.width() < getSize() * 20 && rectF.height() < getSize() * 20) {
                return Brush.Frame.EmptyFrame();
            }

            Brush.Frame bounds;

            beginPointX = startPoint.getX();
            beginPointY = startPoint.getY();
            lastPointX = endPoint.getX();
            lastPointY = endPoint.getY();

            Path mLinePath = new Path();
            mLinePath.moveTo(beginPointX, beginPointY);
            mLinePath.lineTo(lastPointX, lastPointY);

            int[] poins = drawTriangle((int) lastPointX, (int) lastPointY);

            // This is the angle of the drag box's diagonal, from 0 to a right angle. A vertical
            // drag has zero width, so the ratio is infinite and atan gives a right angle. Scaling
            // cos and sin by 16 yields an offset 16 units long.
            double angle = Math.atan(rectF.height() / (double) rectF.width());
            double cos = Math.cos(angle) * 16;
            double sin = Math.sin(angle) * 16;
            double tailx, taily;

            // Each branch moves the notch from the tip back toward the begin point. In screen
            // coordinates y grows downward, so this first branch is an end point right of and
            // below the start.
            if (lastPointX > beginPointX && lastPointY > beginPointY) {
                // 第一象限
                tailx = lastPointX - cos;
                taily = lastPointY - sin;
            } else if (lastPointX > beginPointX && lastPointY < beginPointY) {
                // 第四象限
                tailx = lastPointX - cos;
                taily = lastPointY + sin;
            } else if (lastPointX < beginPointX && lastPointY < beginPointY) {
                // 第三象限
                tailx = lastPointX + cos;
                taily = lastPointY + sin;
            } else {
                // This branch takes an end left of and below the start, plus any drag with an
                // equal x or y, and picks each sign separately. For (0,0)→(100,0) the notch lands
                // at (84,0), between the corners at x=75 and the tip at x=100.
                tailx = lastPointX + (lastPointX > beginPointX ? -cos : cos);
                taily = lastPointY + (lastPointY > beginPointY ? -sin : sin);
            }

            // The notch lies on the shaft inside the triangle, so only the corners can widen the
            // box.
            float minX = Math.min(rectF.left, poins[0]);
            rectF.left = Math.min(minX, poins[2]);
            float minY = Math.min(rectF.top, poins[1]);
            rectF.top = Math.min(minY, poins[3]);
            float maxX = Math.max(rectF.right, poins[0]);
            rectF.right = Math.max(maxX, poins[2]);
            float maxY = Math.max(rectF.bottom, poins[1]);
            rectF.bottom = Math.max(maxY, poins[3]);
            if (!isEdgeRounded()) {
                bounds = makeFrameWithBrushSpace(rectF);
            } else {
                bounds = makeFrameWithBrushSpace(rectF);
            }

            if (!state.isFetchFrame() && canvas != null) {
                Path mFullLine = new Path();
                // The polygon runs from one corner to the tip, to the other corner, to the notch,
                // and back to the first corner.
                mFullLine.moveTo(poins[0], poins[1]);
                mFullLine.lineTo(lastPointX, lastPointY);
                mFullLine.lineTo(poins[2], poins[3]);
                mFullLine.lineTo((float) tailx, (float) taily);
                mFullLine.lineTo(poins[0], poins[1]);

                // calculate the position
                if (state.isCalibrateToOrigin()) {
                    // make the canvas at the origin
                    mLinePath.offset(-bounds.left, -bounds.top);
                    mFullLine.offset(-bounds.left, -bounds.top);
                }

                canvas.drawPath(mLinePath, getPaintStroke());
                canvas.drawPath(mFullLine, getPaintArrow());
            }
            return bounds;
        }

        return Brush.Frame.EmptyFrame();
    }


}
