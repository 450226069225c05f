/*
 * Draws the largest circle that fits the box spanned by the first and last path points, centred in
 * that box. It returns the circle's padded area as a Brush.Frame, and draws only outside
 * frame-fetch mode when a canvas is given.
 */
package com.privivik.view.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.brush.Brush;
import com.privivik.view.brush.drawing.ShapeBrush;
import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class CircleBrush extends ShapeBrush {

    final CircleBrush self = this;

    public CircleBrush() {
    }

    public CircleBrush(float size, int color) {
        this(size, color, FillType.Hollow);
    }

    public CircleBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    public CircleBrush(float size, int color, FillType fillType, boolean edgeRounded) {
        super(size, color, fillType, edgeRounded);
    }

    public static CircleBrush defaultBrush() {
        return new CircleBrush(2f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    @Override
    public Brush.Frame drawPath(Canvas canvas, DrawingPath drawingPath, Brush.DrawingState state) {
        updatePaint();

        if (drawingPath.getPoints().size() > 1) {
            DrawingPoint startPoint = (DrawingPoint) drawingPath.getPoints().get(0);
            DrawingPoint endPoint = (DrawingPoint) drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);
            float cx = (startPoint.getX() + endPoint.getX()) / 2;
            float cy = (startPoint.getY() + endPoint.getY()) / 2;
            // The radius is half the shorter side. For (0,0) to (100,60), the centre is (50,30), r
            // is 30, and the circle's box spans 20..80 across and 0..60 down.
            float r = Math.min(Math.abs((startPoint.getX() - endPoint.getX())), Math.abs(startPoint.getY() - endPoint.getY())) / 2;
            RectF rectF = new RectF();
            rectF.left = cx - r;
            rectF.top = cy - r;
            rectF.right = cx + r;
            rectF.bottom = cy + r;
            // The box is square, so this drops any circle whose diameter is below the brush size.
            if (rectF.width() < getSize() || rectF.height() < getSize()) {
                return Brush.Frame.EmptyFrame();
            }

            // final adjust
            Brush.Frame bounds = makeFrameWithBrushSpace(rectF);
            if (!state.isFetchFrame() && canvas != null) {
                Path path = new Path();
                path.addCircle(cx, cy, r, Path.Direction.CW);
                if (state.isCalibrateToOrigin()) {
                    // Calibrating to the origin shifts the circle so the frame's top-left lands at
                    // (0,0).
                    path.offset(-bounds.left, -bounds.top);
                }
                // The same path is drawn first with getPaint() and then with getPaintStroke(), so
                // the outline lies over the fill.
                canvas.drawPath(path, getPaint());
                canvas.drawPath(path, getPaintStroke());
            }
            return bounds;
        }

        return Brush.Frame.EmptyFrame();
    }

    @Override
    public boolean isEdgeRounded() {
        return true;
    }


}
