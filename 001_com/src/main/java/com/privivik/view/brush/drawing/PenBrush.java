package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

import java.util.List;

/**
 * Freehand pen: a smooth line through all touch points, drawn with the stroke paint at
 * getSizeStroke() width and the stroke alpha.
 */
public class PenBrush extends DrawingBrush {
    protected int alphaStroke = 255;

    public PenBrush() {
        super();
    }

    public PenBrush(float size, int color) {
        this(size, color, 255);
    }

    /**
     * @param alphaStroke opacity of the line, 0 to 255
     */
    public PenBrush(float size, int color, int alphaStroke) {
        super(size, color);
        this.alphaStroke = alphaStroke;
        updatePaintStroke();
    }

    public static PenBrush defaultBrush() {
        return new PenBrush(GlobalConfig.CommonEdit.PEN_THICKNESS, Color.BLACK);
    }

    public <T extends DrawingBrush> T setAlphaStroke(int alphaStroke) {
        this.alphaStroke = alphaStroke;
        updatePaintStroke();
        return (T) this;
    }

    @Override
    protected void updatePaintStroke() {
        super.updatePaintStroke();
        getPaintStroke().setAlpha(Color.alpha(colorStroke) * alphaStroke / 255);
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath path, DrawingState state) {
        // the subclasses keep their own stroke size, so the paint is refreshed before each use
        updatePaintStroke();

        List<DrawingPoint> points = path.getPoints();
        if (points.isEmpty()) {
            return Frame.EmptyFrame();
        }
        DrawingPoint first = points.get(0);
        RectF box = new RectF(first.getX(), first.getY(), first.getX(), first.getY());
        for (DrawingPoint point : points) {
            box.union(point.getX(), point.getY());
        }
        Frame frame = makeFrameWithBrushSpace(box);
        if (state.isFetchFrame() || canvas == null) {
            return frame;
        }

        float dx = state.isCalibrateToOrigin() ? -frame.left : 0;
        float dy = state.isCalibrateToOrigin() ? -frame.top : 0;
        if (points.size() == 1) {
            // a tap leaves a dot (the round cap of a zero-length line)
            canvas.drawPoint(first.getX() + dx, first.getY() + dy, getPaintStroke());
            return frame;
        }
        // quadratic curves through the midpoints between touch points smooth the line
        Path line = new Path();
        line.moveTo(first.getX(), first.getY());
        for (int i = 1; i < points.size() - 1; i++) {
            DrawingPoint p = points.get(i);
            DrawingPoint next = points.get(i + 1);
            line.quadTo(p.getX(), p.getY(), (p.getX() + next.getX()) / 2, (p.getY() + next.getY()) / 2);
        }
        DrawingPoint last = points.get(points.size() - 1);
        line.lineTo(last.getX(), last.getY());
        line.offset(dx, dy);
        canvas.drawPath(line, getPaintStroke());
        return frame;
    }
}
