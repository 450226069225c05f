package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

/**
 * Rectangle spanning the box between the first and last touch points. Points in between are
 * ignored. Sharp or rounded corners follow the paints' joins.
 */
public class RectangleBrush extends ShapeBrush {
    public RectangleBrush() {
        super();
    }

    public RectangleBrush(float size, int color, FillType fillType, boolean isEdgeRounded) {
        super(size, color, fillType, isEdgeRounded);
    }

    public RectangleBrush(float size, int color) {
        this(size, color, FillType.Hollow);
    }

    public RectangleBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    public static RectangleBrush defaultBrush() {
        return new RectangleBrush(2.f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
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

            // A box narrower or lower than the size is not drawn.
            if ((drawingFrame.right - drawingFrame.left < getSize()) || (drawingFrame.bottom - drawingFrame.top < getSize())) {
                return Frame.EmptyFrame();
            }

            Frame frame = super.drawPath(canvas, drawingPath, drawingState);
            if (drawingState.isFetchFrame() || canvas == null) {
                return frame;
            }

            Path shapePath = new Path();
            shapePath.addRect(drawingFrame, Path.Direction.CW);
            if (drawingState.isCalibrateToOrigin()) {
                shapePath.offset(-frame.left, -frame.top);
            }
            // The fill is drawn first, then the outline on top of it.
            canvas.drawPath(shapePath, getPaint());
            canvas.drawPath(shapePath, getPaintStroke());
            return frame;
        }

        return Frame.EmptyFrame();
    }
}
