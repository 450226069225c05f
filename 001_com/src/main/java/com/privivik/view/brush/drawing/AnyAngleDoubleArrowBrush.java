package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

/**
 * Draws a straight line from the first to the last touch point, with an open V arrowhead at each
 * end. The head size is fixed and does not change with the brush size.
 */
public class AnyAngleDoubleArrowBrush extends ShapeBrush {
    final AnyAngleDoubleArrowBrush self = this;

    private float beginPointX;
    private float beginPointY;
    private float lastPointX;
    private float lastPointY;

    public AnyAngleDoubleArrowBrush() {
    }

    /**
     * @param size  画笔尺寸
     * @param color 画笔颜色
     */
    public AnyAngleDoubleArrowBrush(float size, int color) {
        // Uses hollow fill and square edges by default.
        this(size, color, FillType.Hollow);
    }

    public AnyAngleDoubleArrowBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    /**
     * @param size       画笔尺寸
     * @param color      画笔颜色
     * @param fillType   填充样式
     * @param edgeRounded    是否圆角边缘
     */
    public AnyAngleDoubleArrowBrush(float size, int color, FillType fillType, boolean edgeRounded) {
        super(size, color, fillType, edgeRounded);
    }

    public static AnyAngleDoubleArrowBrush defaultBrush() {
        AnyAngleDoubleArrowBrush brush = new AnyAngleDoubleArrowBrush(
                2.0F,
                GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
        return brush;
    }

    /**
     * 将向量进行旋转
     * @param x 向量的x分量
     * @param y 向量的y分量
     * @param angle 旋转角度（弧度）
     * @param isNornalize 是否单位化，否则返回零向量
     * @param reSize 目标尺寸
     * @return 旋转后的向量 {x, y}
     */
    private double[] rotateVec(int x, int y, double angle, boolean isNornalize, double reSize) {
        // This is a standard 2D rotation. drawTriangle passes +theta and -theta to get the two
        // wings, one on each side of the line.
        double vx = x * Math.cos(angle) - y * Math.sin(angle);
        double vy = x * Math.sin(angle) + y * Math.cos(angle);

        double[] result = new double[2];

        if (isNornalize) {
            // Scales the rotated vector to length reSize. A zero input vector makes d zero, so
            // both results become NaN.
            double d = Math.sqrt(vx * vx + vy * vy);
            result[0] = vx / d * reSize;
            result[1] = vy / d * reSize;
        }

        return result;
    }

    /**
     * 依据所给定的线段，计算箭头两翼的端点
     * @param x 线段终点x
     * @param y 线段终点y
     * @param key 1 为终点处的箭头，2 为起点处的箭头
     * @return 两翼端点坐标 {x1, y1, x2, y2}
     */
    private int[] drawTriangle(int x, int y, int key) {
        int[] p = new int[4];
        // tan(theta) is 16/25, and 881 is 25² + 16². So each wing tip sits 25 px back along the
        // line and 16 px out to the side, about 29.7 px from the tip.
        final double theta = Math.atan(0.64);
        double leg = Math.sqrt(881);

        double q1x = 0;
        double q1y = 0;
        double q2x = 0;
        double q2y = 0;

        // Reads beginPointX/Y, so drawPath must set them before calling this. Key 1 puts the tip
        // at (x, y). Key 2 treats (x, y) as the far end and puts the tip at the begin point. Any
        // other key leaves every wing coordinate at 0.
        if (1 == key) {
            double[] v1 = rotateVec(((int) (x - beginPointX)), ((int) (y - beginPointY))
                    , theta, true, leg);
            double[] v2 = rotateVec(((int) (x - beginPointX)), ((int) (y - beginPointY))
                    , -theta, true, leg);
            // Subtracting the rotated vector places the wings behind the tip, toward the other end
            // of the line.
            q1x = x - v1[0];
            q1y = y - v1[1];
            q2x = x - v2[0];
            q2y = y - v2[1];
        }
        else if (2 == key) {
            double[] v1 = rotateVec(((int) (beginPointX - x)), ((int) (beginPointY - y))
                    , theta, true, leg);
            double[] v2 = rotateVec(((int) (beginPointX - x)), ((int) (beginPointY - y))
                    , -theta, true, leg);
            q1x = beginPointX - v1[0];
            q1y = beginPointY - v1[1];
            q2x = beginPointX - v2[0];
            q2y = beginPointY - v2[1];
        }

        // Truncates toward zero rather than rounding, so 12.9 becomes 12 and -12.9 becomes -12.
        p[0] = Double.valueOf(q1x).intValue();
        p[1] = Double.valueOf(q1y).intValue();
        p[2] = Double.valueOf(q2x).intValue();
        p[3] = Double.valueOf(q2y).intValue();
        return p;
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath path, DrawingState state) {
        // Both paints are refreshed first, even when the stroke is rejected below.
        updatePaintStroke();
        updatePaintArrow();

        // Only the first and last points are used. A path with one point or none gives an empty
        // frame.
        if (path.getPoints().size() > 1) {
            DrawingPoint start = path.getPoints().get(0);
            DrawingPoint now = path.getPoints().get(path.getPoints().size() - 1);

            RectF line = new RectF();
            line.left = Math.min(start.getX(), now.getX());
            line.top = Math.min(start.getY(), now.getY());
            line.right = Math.max(start.getX(), now.getX());
            line.bottom = Math.max(start.getY(), now.getY());

            // A stroke is rejected only if it is short in both axes. At the default size 2, it
            // must span at least 40 px horizontally or vertically.
            if (line.right - line.left < getSize() * 20.0F && line.bottom - line.top < getSize() * 20.0F) {
                return Frame.EmptyFrame();
            }

            // Must run before drawTriangle, which reads these fields.
            beginPointX = start.getX();
            beginPointY = start.getY();
            lastPointX = now.getX();
            lastPointY = now.getY();

            Path pathLine = new Path();
            Path pathArrowA = new Path();   // 箭头 A
            Path pathArrowB = new Path();   // 箭头 B

            int[] triangleA = drawTriangle((int) lastPointX, (int) lastPointY, 1);
            int[] triangleB = drawTriangle((int) lastPointX, (int) lastPointY, 2);

            Frame frame;
            // The frame grows to cover every wing point before makeFrameWithBrushSpace.
            {
                // 将箭头A的端点包含进边框
                line.left = Math.min(line.left, triangleA[0]);
                line.left = Math.min(line.left, triangleA[2]);
                line.top = Math.min(line.top, triangleA[1]);
                line.top = Math.min(line.top, triangleA[3]);
                line.right = Math.max(line.right, triangleA[0]);
                line.right = Math.max(line.right, triangleA[2]);
                line.bottom = Math.max(line.bottom, triangleA[1]);
                line.bottom = Math.max(line.bottom, triangleA[3]);

                // 将箭头B的端点包含进边框
                line.left = Math.min(line.left, triangleB[0]);
                line.left = Math.min(line.left, triangleB[2]);
                line.top = Math.min(line.top, triangleB[1]);
                line.top = Math.min(line.top, triangleB[3]);
                line.right = Math.max(line.right, triangleB[0]);
                line.right = Math.max(line.right, triangleB[2]);
                line.bottom = Math.max(line.bottom, triangleB[1]);
                line.bottom = Math.max(line.bottom, triangleB[3]);

                frame = super.makeFrameWithBrushSpace(line);
            }

            // When only the frame is fetched, or there is no canvas, the frame is still returned
            // but nothing is drawn.
            if (!state.isFetchFrame() && canvas != null) {
                pathArrowA.moveTo(triangleA[0], triangleA[1]);
                pathArrowA.lineTo(lastPointX, lastPointY);
                pathArrowA.lineTo(triangleA[2], triangleA[3]);

                pathLine.moveTo(beginPointX, beginPointY);
                pathLine.lineTo(lastPointX, lastPointY);

                pathArrowB.moveTo(triangleB[0], triangleB[1]);
                pathArrowB.lineTo(beginPointX, beginPointY);
                pathArrowB.lineTo(triangleB[2], triangleB[3]);

                // Shifts all three paths so the frame's top-left corner lands at the canvas
                // origin.
                if (state.isCalibrateToOrigin()) {
                    pathArrowA.offset(-frame.left, -frame.top);
                    pathLine.offset(-frame.left, -frame.top);
                    pathArrowB.offset(-frame.left, -frame.top);
                }

                canvas.drawPath(pathArrowA, getPaintArrow());
                canvas.drawPath(pathLine, getPaintStroke());
                canvas.drawPath(pathArrowB, getPaintArrow());
            }

            return frame;
        } else {
            return Frame.EmptyFrame();
        }
    }
}
