package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

/**
 * Draws a line from the first to the last point, with one open V arrowhead of fixed size at the
 * last point.
 */
public class AnyAngleSingleArrowBrush extends ShapeBrush {
    final AnyAngleSingleArrowBrush self = this;

    private float beginPointX;
    private float beginPointY;
    private float lastPointX;
    private float lastPointY;

    public AnyAngleSingleArrowBrush() {
    }

    /**
     * @param size  画笔尺寸
     * @param color 画笔颜色
     */
    public AnyAngleSingleArrowBrush(float size, int color) {
        // Uses hollow fill and square edges by default.
        this(size, color, FillType.Hollow);
    }

    public AnyAngleSingleArrowBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    /**
     * @param size       画笔尺寸
     * @param color      画笔颜色
     * @param fillType   填充样式
     * @param edgeRounded    是否圆角边缘
     */
    public AnyAngleSingleArrowBrush(float size, int color, FillType fillType, boolean edgeRounded) {
        super(size, color, fillType, edgeRounded);
    }

    public static AnyAngleSingleArrowBrush defaultBrush() {
        AnyAngleSingleArrowBrush brush = new AnyAngleSingleArrowBrush(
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
        // This is a standard 2D rotation. The two opposite angles give the two wings.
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
     * 依据所给定的线段，以线段的末端为顶点计算箭头两翼的端点
     * @param x 线段终点x
     * @param y 线段终点y
     * @return 两翼端点坐标 {x1, y1, x2, y2}
     */
    private int[] drawTriangle(int x, int y) {
        int[] p = new int[4];
        // tan(theta) is 16/25, and 881 is 25² + 16². So each wing tip sits 25 px back along the
        // line and 16 px to the side.
        final double theta = Math.atan(0.64);
        double leg = Math.sqrt(881);

        double q1x;
        double q1y;
        double q2x;
        double q2y;

        // The direction comes from beginPointX/Y, so drawPath must set those first.
        double[] v1 = rotateVec(((int) (x - beginPointX)), ((int) (y - beginPointY))
                , theta, true, leg);
        double[] v2 = rotateVec(((int) (x - beginPointX)), ((int) (y - beginPointY))
                , -theta, true, leg);

        q1x = x - v1[0];
        q1y = y - v1[1];
        q2x = x - v2[0];
        q2y = y - v2[1];

        // Truncates toward zero rather than rounding, so 12.9 becomes 12.
        p[0] = Double.valueOf(q1x).intValue();
        p[1] = Double.valueOf(q1y).intValue();
        p[2] = Double.valueOf(q2x).intValue();
        p[3] = Double.valueOf(q2y).intValue();
        return p;
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath path, DrawingState state) {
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

            // At the default size 2, the stroke must span at least 40 px horizontally or
            // vertically.
            if (line.right - line.left < getSize() * 20.0F && line.bottom - line.top < getSize() * 20.0F) {
                return Frame.EmptyFrame();
            }

            // Must run before drawTriangle, which reads these fields.
            beginPointX = start.getX();
            beginPointY = start.getY();
            lastPointX = now.getX();
            lastPointY = now.getY();

            // 线
            Path pathLine = new Path();
            pathLine.moveTo(beginPointX, beginPointY);
            pathLine.lineTo(lastPointX, lastPointY);

            int[] triangle = drawTriangle((int) lastPointX, (int) lastPointY);

            Frame frame;
            // The frame grows to cover every wing point before makeFrameWithBrushSpace.
            {
                line.left = Math.min(line.left, triangle[0]);
                line.left = Math.min(line.left, triangle[2]);
                line.top = Math.min(line.top, triangle[1]);
                line.top = Math.min(line.top, triangle[3]);
                line.right = Math.max(line.right, triangle[0]);
                line.right = Math.max(line.right, triangle[2]);
                line.bottom = Math.max(line.bottom, triangle[1]);
                line.bottom = Math.max(line.bottom, triangle[3]);

                frame = super.makeFrameWithBrushSpace(line);
            }

            // The line path is built above, but it is only offset and drawn here.
            if (!state.isFetchFrame() && canvas != null) {
                Path pathArrow = new Path();
                pathArrow.moveTo(triangle[0], triangle[1]);
                pathArrow.lineTo(lastPointX, lastPointY);
                pathArrow.lineTo(triangle[2], triangle[3]);

                if (state.isCalibrateToOrigin()) {
                    pathLine.offset(-frame.left, -frame.top);
                    pathArrow.offset(-frame.left, -frame.top);
                }

                canvas.drawPath(pathLine, getPaintStroke());
                canvas.drawPath(pathArrow, getPaintArrow());
            }

            return frame;
        } else {
            return Frame.EmptyFrame();
        }
    }
}
