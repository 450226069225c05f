/*
 * Draws a regular five-pointed star sized by a drag, using the first and last points of a
 * DrawingPath as the drag's ends. drawPath refreshes the stroke paint and rejects drags that are
 * small in both directions. With rounded edges it builds the star outline and derives a Frame from
 * the star's real extent; otherwise it takes the frame from the base ShapeBrush. It then returns
 * the frame early or paints the path onto the canvas. Each accepted call copies the drag endpoints
 * into instance fields, so the instance keeps the last drag's ends.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class StandardPentastarBrush extends ShapeBrush {
    /**
     * Endpoints of the latest drag that passed the size check. They are overwritten on every such
     * call and read by the star branches below.
     */
    private float x0, y0, x1, y1;

    public StandardPentastarBrush() {
        super();
    }

    public StandardPentastarBrush(float size, int color, FillType fillType, boolean isEdgeRounded) {
        super(size, color, fillType, isEdgeRounded);
    }

    public StandardPentastarBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    /**
     * Shortest form: hollow fill and, through the three-argument constructor, edges not rounded.
     */
    public StandardPentastarBrush(float size, int color) {
        this(size, color, FillType.Hollow);
    }

    final StandardPentastarBrush self = this;

    /**
     * Factory for a hollow, sharp-edged brush of size 2 in the shared shape fill colour.
     */
    public static StandardPentastarBrush defaultBrush()
    {
        return(new StandardPentastarBrush(2f, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR));
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath drawingPath, DrawingState state) {
        updatePaintStroke();

        // A drag needs at least two points. With fewer, the method returns an empty frame without
        // touching the canvas.
        if (drawingPath.getPoints().size() > 1) {
            DrawingPoint firstPoint = drawingPath.getPoints().get(0);
            DrawingPoint lastPoint = drawingPath.getPoints().get(drawingPath.getPoints().size() - 1);

            RectF rect = new RectF();
            rect.left = Math.min(firstPoint.getX(), lastPoint.getX());
            rect.top = Math.min(firstPoint.getY(), lastPoint.getY());
            rect.right = Math.max(firstPoint.getX(), lastPoint.getX());
            rect.bottom = Math.max(firstPoint.getY(), lastPoint.getY());

            // Rejects only when both sides are under 20 times the brush size. At size 2 that limit
            // is 40, so a 30 by 100 drag still draws.
            if (rect.right - rect.left < getSize() * 20 && rect.bottom - rect.top < getSize() * 20)
                return Frame.EmptyFrame();

            x0 = firstPoint.getX();
            y0 = firstPoint.getY();
            x1 = lastPoint.getX();
            y1 = lastPoint.getY();

            Path path = new Path();
            Frame frame;

            if (isEdgeRounded()) {
                float dx = Math.abs(lastPoint.getX() - firstPoint.getX());
                float dy = Math.abs(lastPoint.getY() - firstPoint.getY());
                // m is half the drag's diagonal and becomes the star's outer radius. A 300 by 400
                // drag has a diagonal of 500, so m = 250.
                float m = (float) Math.sqrt(dx * dx + dy * dy) / 2;
                float a = degree2Radian(36);
                // b is 18 degrees and d is 36 degrees. c = m·sin18°/cos36°, about 0.382·m, is the
                // inner radius (95.5 for m = 250). The centre sits at (anchor x + m·cos18°, anchor
                // y + m), so the leftmost outer point touches the anchor x and the top point
                // touches the anchor y.
                float b = a / 2, c = (float) (m * Math.sin(b) / Math.cos(a)), d = a;

                // The star is anchored at the corner chosen by the drag direction.
                if (x1 > x0 && y1 > y0) {
                    // Vertices alternate outer and inner, clockwise from the top point, and the
                    // last lineTo returns to the start. In every branch the anchor works out to
                    // the drag box's top-left corner, the minimum x and minimum y.
                    path.moveTo((float) (x0 + m * Math.cos(b)), y0);
                    path.lineTo((float) (x0 + m * Math.cos(b) + Math.sin(d) * c), (float) (y0 + m - m * Math.sin(b)));
                    path.lineTo((float) (x0 + m * Math.cos(b) * 2), (float) (y0 + m - m * Math.sin(b)));
                    path.lineTo((float) (x0 + m * Math.cos(b) + Math.cos(b) * c), (float) (y0 + m + Math.sin(b) * c));
                    path.lineTo((float) (x0 + m * Math.cos(b) + m * Math.sin(d)), (float) (y0 + m + m * Math.cos(d)));
                    path.lineTo((float) (x0 + m * Math.cos(b)), y0 + m + c);
                    path.lineTo((float) (x0 + m * Math.cos(b) - m * Math.sin(d)), (float) (y0 + m + m * Math.cos(d)));
                    path.lineTo((float) (x0 + m * Math.cos(b) - Math.cos(b) * c), (float) (y0 + m + Math.sin(b) * c));
                    path.lineTo(x0, (float) (y0 + m - m * Math.sin(b)));
                    path.lineTo((float) (x0 + m * Math.cos(b) - c * Math.sin(d)), (float) (y0 + m - m * Math.sin(b)));
                    path.lineTo((float) (x0 + m * Math.cos(b)), y0);

                    // The box is reset to the star's own extent, 2·m·cos18° wide and m + m·cos36°
                    // tall. For m = 250 anchored at (0,0) that gives right 475.5 and bottom 452.3,
                    // wherever the drag actually ended.
                    rect.right = (float) (x0 + m * Math.cos(b) * 2);
                    rect.bottom = (float) (firstPoint.getY() + m + m * Math.cos(d));
                } else if (x1 > x0 && y1 < y0) {
                    path.moveTo((float) (x0 + m * Math.cos(b)), y1);
                    path.lineTo((float) (x0 + m * Math.cos(b) + Math.sin(d) * c), (float) (y1 + m - m * Math.sin(b)));
                    path.lineTo((float) (x0 + m * Math.cos(b) * 2), (float) (y1 + m - m * Math.sin(b)));
                    path.lineTo((float) (x0 + m * Math.cos(b) + Math.cos(b) * c), (float) (y1 + m + Math.sin(b) * c));
                    path.lineTo((float) (x0 + m * Math.cos(b) + m * Math.sin(d)), (float) (y1 + m + m * Math.cos(d)));
                    path.lineTo((float) (x0 + m * Math.cos(b)), y1 + m + c);
                    path.lineTo((float) (x0 + m * Math.cos(b) - m * Math.sin(d)), (float) (y1 + m + m * Math.cos(d)));
                    path.lineTo((float) (x0 + m * Math.cos(b) - Math.cos(b) * c), (float) (y1 + m + Math.sin(b) * c));
                    path.lineTo(x0, (float) (y1 + m - m * Math.sin(b)));
                    path.lineTo((float) (x0 + m * Math.cos(b) - c * Math.sin(d)), (float) (y1 + m - m * Math.sin(b)));
                    path.lineTo((float) (x0 + m * Math.cos(b)), y1);

                    rect.right = (float) (x0 + m * Math.cos(b) * 2);
                    rect.bottom = (float) (y1 + m + m * Math.cos(d));
                } else if (x1 < x0 && y1 > y0) {
                    path.moveTo((float) (x1 + m * Math.cos(b)), y0);
                    path.lineTo((float) (x1 + m * Math.cos(b) + Math.sin(d) * c), (float) (y0 + m - m * Math.sin(b)));
                    path.lineTo((float) (x1 + m * Math.cos(b) * 2), (float) (y0 + m - m * Math.sin(b)));
                    path.lineTo((float) (x1 + m * Math.cos(b) + Math.cos(b) * c), (float) (y0 + m + Math.sin(b) * c));
                    path.lineTo((float) (x1 + m * Math.cos(b) + m * Math.sin(d)), (float) (y0 + m + m * Math.cos(d)));
                    path.lineTo((float) (x1 + m * Math.cos(b)), y0 + m + c);
                    path.lineTo((float) (x1 + m * Math.cos(b) - m * Math.sin(d)), (float) (y0 + m + m * Math.cos(d)));
                    path.lineTo((float) (x1 + m * Math.cos(b) - Math.cos(b) * c), (float) (y0 + m + Math.sin(b) * c));
                    path.lineTo(x1, (float) (y0 + m - m * Math.sin(b)));
                    path.lineTo((float) (x1 + m * Math.cos(b) - c * Math.sin(d)), (float) (y0 + m - m * Math.sin(b)));
                    path.lineTo((float) (x1 + m * Math.cos(b)), y0);

                    rect.right = (float) (x1 + m * Math.cos(b) * 2);
                    rect.bottom = (float) (y0 + m + m * Math.cos(d));
                } else {
                    // Anchored at the box minimum, which also covers drags along a single axis.
                    float x1 = rect.left, y1 = rect.top;
                    // The local x1 and y1 declared just above shadow the fields, so this block
                    // reads the box minimum rather than the drag end. This branch also catches
                    // drags with no change along one axis.
                    path.moveTo((float) (x1 + m * Math.cos(b)), y1);
                    path.lineTo((float) (x1 + m * Math.cos(b) + Math.sin(d) * c), (float) (y1 + m - m * Math.sin(b)));
                    path.lineTo((float) (x1 + m * Math.cos(b) * 2), (float) (y1 + m - m * Math.sin(b)));
                    path.lineTo((float) (x1 + m * Math.cos(b) + Math.cos(b) * c), (float) (y1 + m + Math.sin(b) * c));
                    path.lineTo((float) (x1 + m * Math.cos(b) + m * Math.sin(d)), (float) (y1 + m + m * Math.cos(d)));
                    path.lineTo((float) (x1 + m * Math.cos(b)), y1 + m + c);
                    path.lineTo((float) (x1 + m * Math.cos(b) - m * Math.sin(d)), (float) (y1 + m + m * Math.cos(d)));
                    path.lineTo((float) (x1 + m * Math.cos(b) - Math.cos(b) * c), (float) (y1 + m + Math.sin(b) * c));
                    path.lineTo(x1, (float) (y1 + m - m * Math.sin(b)));
                    path.lineTo((float) (x1 + m * Math.cos(b) - c * Math.sin(d)), (float) (y1 + m - m * Math.sin(b)));
                    path.lineTo((float) (x1 + m * Math.cos(b)), y1);

                    rect.right = (float) (x1 + m * Math.cos(b) * 2);
                    rect.bottom = (float) (y1 + m + m * Math.cos(d));
                }

                // The frame is built by the base class from the corrected box plus the brush's own
                // space.
                frame = super.makeFrameWithBrushSpace(rect);
            } else {
                // Without rounded edges the frame comes from the base class's drawPath for the
                // same input.
                frame = super.drawPath(canvas, drawingPath, state);
            }

            // Callers that only want the bounds stop here, before any offsetting or drawing.
            if (state.isFetchFrame())
                return frame;

            if (canvas == null)
                return frame;

            // Shifts the path so the frame's top-left corner becomes the origin.
            if (state.isCalibrateToOrigin()) {
                path.offset(-frame.left, -frame.top);
            }

            // The path is drawn twice, first with the main paint and then with the stroke paint,
            // so the second pass lands on top.
            canvas.drawPath(path, getPaint());
            canvas.drawPath(path, getPaintStroke());

            return frame;
        }

        return Frame.EmptyFrame();
    }

    private float degree2Radian(float degree) {
        // Converts degrees to radians: 36 gives π/5, about 0.628.
        return (float) (degree * Math.PI / 180);
    }
}
