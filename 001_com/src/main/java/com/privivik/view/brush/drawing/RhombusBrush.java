package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

/**
 * Rhombus whose corners are the edge midpoints of the box between the first and last touch
 * points. Points in between are ignored. Sharp or rounded corners follow the paints' joins.
 */
public class RhombusBrush extends ShapeBrush {
    public RhombusBrush() {
        super();
    }

    public RhombusBrush(float size, int color, FillType fillType, boolean isEdgeRounded) {
        super(size, color, fillType, isEdgeRounded);
    }

    public RhombusBrush(float size, int color) {
        this(size, color, FillType.Hollow);
    }

    public RhombusBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    public static RhombusBrush defaultBrush() {
        return new RhombusBrush(2.f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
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

            // A box narrower or lower than twice the size is not drawn.
            if ((drawingFrame.right - drawingFrame.left < getSize() * 2) || (drawingFrame.bottom - drawingFrame.top < getSize() * 2)) {
                return Frame.EmptyFrame();
            }

            Frame frame = super.drawPath(canvas, drawingPath, drawingState);
            if (drawingState.isFetchFrame() || canvas == null) {
                return frame;
            }

            Path shapePath = new Path();
            // Box 0..100 by 0..60 gives (50,0),(100,30),(50,60),(0,30).
            shapePath.moveTo(drawingFrame.centerX(), drawingFrame.top);
            shapePath.lineTo(drawingFrame.right, drawingFrame.centerY());
            shapePath.lineTo(drawingFrame.centerX(), drawingFrame.bottom);
            shapePath.lineTo(drawingFrame.left, drawingFrame.centerY());
            shapePath.close();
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
