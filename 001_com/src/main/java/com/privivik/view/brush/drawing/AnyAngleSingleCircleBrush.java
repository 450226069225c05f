package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

/**
 * Draws a line from the first to the last point, with a filled dot at the last point.
 */
public class AnyAngleSingleCircleBrush extends ShapeBrush {
    final AnyAngleSingleCircleBrush self = this;

    public AnyAngleSingleCircleBrush() {
    }

    /**
     * @param size  画笔尺寸
     * @param color 画笔颜色
     */
    public AnyAngleSingleCircleBrush(float size, int color) {
        this(size, color, FillType.Hollow);
    }

    public AnyAngleSingleCircleBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    /**
     * @param size       画笔尺寸
     * @param color      画笔颜色
     * @param fillType   填充样式
     * @param edgeRounded   是否圆角边缘
     */
    public AnyAngleSingleCircleBrush(float size, int color, FillType fillType, boolean edgeRounded) {
        super(size, color, fillType, edgeRounded);
    }

    public static AnyAngleSingleCircleBrush defaultBrush() {
        AnyAngleSingleCircleBrush brush = new AnyAngleSingleCircleBrush(
                2.0F,
                GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
        return brush;
    }

    @Override
    protected void updatePaintArrow() {
        // The parent runs first so that the fill style set below is not overwritten.
        super.updatePaintArrow();

        Paint paint = getPaintArrow();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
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

            // At the default size 2, the stroke must span at least 40 px in one direction.
            if (line.right - line.left < getSize() * 20.0F && line.bottom - line.top < getSize() * 20.0F) {
                return Frame.EmptyFrame();
            }

            // 线
            Path pathLine = new Path();
            pathLine.moveTo(start.getX(), start.getY());
            pathLine.lineTo(now.getX(), now.getY());

            // 圆
            Path pathArrow = new Path();
            // The radius is fixed at 5 and does not change with the brush size.
            pathArrow.addCircle(now.getX(), now.getY(), 5.0F, Path.Direction.CW);

            Frame frame;
            if (!isEdgeRounded()) {
                frame = new Frame(line);
            } else {
                // 在终点所在的一角向外扩展圆的半径 5
                if (now.getX() > start.getX() && now.getY() > start.getY()) {
                    line.right += 5.0F;
                    line.bottom += 5.0F;
                } else if (now.getX() < start.getX() && now.getY() > start.getY()) {
                    line.left -= 5.0F;
                    line.bottom += 5.0F;
                } else if (now.getX() < start.getX() && now.getY() < start.getY()) {
                    line.left -= 5.0F;
                    line.top -= 5.0F;
                } else {
                    line.right += 5.0F;
                    line.top -= 5.0F;
                }

                frame = super.makeFrameWithBrushSpace(line);
            }

            if (!state.isFetchFrame() && canvas != null) {
                // Shifts both paths so the frame's top-left corner lands at the canvas origin.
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
