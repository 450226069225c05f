/*
 * Draws a regular five-pointed star sized from the first and last points of a drawing path. With
 * rounded edges, the star's outer radius is half the straight distance between those points. Its
 * top tip lies on the top edge and its left tip on the left edge of their bounding box, so the
 * star can spill past the dragged box. The box is then reset to the star's own bounds and turned
 * into a frame with makeFrameWithBrushSpace. Otherwise the frame comes from ShapeBrush.drawPath.
 * The endpoint fields are rewritten on every call, so an instance holds the last drawn item's
 * endpoints.
 */
package com.privivik.view.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.brush.drawing.ShapeBrush;
import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

/**
 * 标准五角星画笔
 */
public class StandardPentastarBrush extends ShapeBrush {
    final StandardPentastarBrush self = this;
    /**
     * First point of the last path drawn, set in drawPath before the vertices are computed from
     * it; lastPointX and lastPointY hold the final point.
     */
    private float beginPointX;
    private float beginPointY;
    private float lastPointX;
    private float lastPointY;

    public StandardPentastarBrush() {
        super();
    }

    public StandardPentastarBrush(float size, int fillColor, FillType fillType, boolean isRounded) {
        super(size, fillColor, fillType, isRounded);
    }

    public StandardPentastarBrush(float size, int fillColor) {
        this(size, fillColor, FillType.Hollow);
    }

    public StandardPentastarBrush(float size, int fillColor, FillType fillType) {
        this(size, fillColor, fillType, false);
    }


    /**
     * Size 2, the shared shape fill colour, hollow fill and square edges, reached through the
     * constructor chain.
     */
    static public StandardPentastarBrush defaultBrush() {
        return new StandardPentastarBrush(2, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }


    @Override
    public Frame drawPath(Canvas canvas, DrawingPath pathItem, DrawingState drawingState) {
        // Only the stroke paint is refreshed before drawing; updatePaint is not called here.
        this.updatePaintStroke();

        if (pathItem.getPoints().size() > 1) {

            DrawingPoint p1 = pathItem.getPoints().get(0);
            DrawingPoint p2 = pathItem.getPoints().get(pathItem.getPoints().size() - 1);

            RectF rectF = new RectF();
            rectF.left = Math.min(p1.getX(), p2.getX());
            rectF.top = Math.min(p1.getY(), p2.getY());
            rectF.right = Math.max(p1.getX(), p2.getX());
            rectF.bottom = Math.max(p1.getY(), p2.getY());

            // 最小笔尺寸，不支持缩图
            if (rectF.right - rectF.left < getSize() * 20 && rectF.bottom - rectF.top < getSize() * 20) {
                return Frame.EmptyFrame();
            }

            beginPointX = p1.getX();
            beginPointY = p1.getY();
            lastPointX = p2.getX();
            lastPointY = p2.getY();

            Path path = new Path();
            Frame frame;

            if (isEdgeRounded()) {
                // rectA is the drag diagonal, and half of it, R, is the star's outer radius. E.g.
                // a drag from (0,0) to (60,80) gives rectA = 100 and R = 50.
                float edgeWith = Math.abs(p2.getX() - p1.getX());
                float edgeHeight = Math.abs(p2.getY() - p1.getY());
                float rectA = (float) Math.sqrt(edgeWith * edgeWith + edgeHeight * edgeHeight);//定边距，但需约束选择区域

                float pi2 = degree2Radian(36f);//72°/2=36°,莫认定72°，定点圆心，顶点在纵线上
                float innerRectB = rectA / 2;
                // pi2 is 36°, so pi2 / 2 is 18°. outerRectB = R·sin18°/cos36° ≈ 0.382R is the
                // distance from the centre to the five inner vertices. innerRectB = R places the
                // centre R below the top reference, so the top tip sits on it.
                float outerRectB = (float) ((double) ((rectA / 2) * Math.sin(pi2 / 2) / Math.cos(pi2)));


                // The branches differ only in which point supplies the reference. In each one the
                // x used is the smaller x and the y the smaller y, i.e. rectF.left and rectF.top,
                // and the centre is (left + R·cos18°, top + R).
                if (lastPointX >= beginPointX && lastPointY >= beginPointY) {

                    // Ten vertices run clockwise on screen from the top tip, alternating tip and
                    // inner vertex: top, inner, right tip 18° above the centre line, inner,
                    // lower-right tip, inner straight below the centre, lower-left tip, inner,
                    // left tip, inner, back to top. With R = 50 from (0,0): centre ≈ (47.55, 50),
                    // top tip (47.55, 0), right tip ≈ (95.1, 34.55).
                    path.moveTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2)), beginPointY);
                    // This inner vertex's y is written as cy − R·sin18°, which equals cy −
                    // outerRectB·cos36° by the definition of outerRectB, so it lies at radius
                    // outerRectB.
                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) + outerRectB * Math.sin(pi2)), (float) (beginPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));
                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) * 2), (float) (beginPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));


                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) + outerRectB * Math.cos(pi2 / 2)), (float) (beginPointY + innerRectB + outerRectB * Math.sin(pi2 / 2)));
                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) + (rectA / 2) * Math.sin(pi2)), (float) (beginPointY + innerRectB + (rectA / 2) * Math.cos(pi2)));


                    // Bottom inner vertex: centre x, outerRectB below the centre; ≈ (47.55, 69.1)
                    // for R = 50 from (0,0).
                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2)), (float) (beginPointY + innerRectB + outerRectB));
                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) - (rectA / 2) * Math.sin(pi2)), (float) (beginPointY + innerRectB + (rectA / 2) * Math.cos(pi2)));
                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) - outerRectB * Math.cos(pi2 / 2)), (float) (beginPointY + innerRectB + outerRectB * Math.sin(pi2 / 2)));

                    // The left tip's x is the reference x itself, so the star touches the left
                    // edge of the drag box.
                    path.lineTo(beginPointX, (float) (beginPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));
                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) - outerRectB * Math.sin(pi2)), (float) (beginPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));
                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2)), beginPointY);

                    // Right edge becomes the right tip (left + 2R·cos18°) and bottom the lower
                    // tips (top + R + R·cos36°). With R = 50 from (0,0) these are ≈ 95.1 and ≈
                    // 90.45, so the box now bounds the star rather than the drag, while left and
                    // top are kept.
                    rectF.right = (float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) * 2);
                    rectF.bottom = (float) (p1.getY() + innerRectB + rectA / 2 * Math.cos(pi2));

                } else if (lastPointX >= beginPointX && lastPointY < beginPointY) {
                    // Same star as the first branch, with lastPointY as the top reference because
                    // the drag went upward.
                    path.moveTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2)), lastPointY);
                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) + outerRectB * Math.sin(pi2)), (float) (lastPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));
                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) * 2), (float) (lastPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));


                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) + outerRectB * Math.cos(pi2 / 2)), (float) (lastPointY + innerRectB + outerRectB * Math.sin(pi2 / 2)));
                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) + (rectA / 2) * Math.sin(pi2)), (float) (lastPointY + innerRectB + (rectA / 2) * Math.cos(pi2)));


                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2)), (float) (lastPointY + innerRectB + outerRectB));
                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) - (rectA / 2) * Math.sin(pi2)), (float) (lastPointY + innerRectB + (rectA / 2) * Math.cos(pi2)));
                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) - outerRectB * Math.cos(pi2 / 2)), (float) (lastPointY + innerRectB + outerRectB * Math.sin(pi2 / 2)));

                    path.lineTo(beginPointX, (float) (lastPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));
                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) - outerRectB * Math.sin(pi2)), (float) (lastPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));
                    path.lineTo((float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2)), lastPointY);

                    rectF.right = (float) (beginPointX + (rectA / 2) * Math.cos(pi2 / 2) * 2);
                    rectF.bottom = (float) (lastPointY + innerRectB + rectA / 2 * Math.cos(pi2));
                } else if (lastPointX < beginPointX && lastPointY >= beginPointY) {
                    // Same star, with lastPointX as the left reference because the drag went
                    // leftward.
                    path.moveTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2)), beginPointY);
                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) + outerRectB * Math.sin(pi2)), (float) (beginPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));
                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) * 2), (float) (beginPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));


                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) + outerRectB * Math.cos(pi2 / 2)), (float) (beginPointY + innerRectB + outerRectB * Math.sin(pi2 / 2)));
                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) + (rectA / 2) * Math.sin(pi2)), (float) (beginPointY + innerRectB + (rectA / 2) * Math.cos(pi2)));


                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2)), (float) (beginPointY + innerRectB + outerRectB));
                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) - (rectA / 2) * Math.sin(pi2)), (float) (beginPointY + innerRectB + (rectA / 2) * Math.cos(pi2)));
                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) - outerRectB * Math.cos(pi2 / 2)), (float) (beginPointY + innerRectB + outerRectB * Math.sin(pi2 / 2)));

                    path.lineTo(lastPointX, (float) (beginPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));
                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) - outerRectB * Math.sin(pi2)), (float) (beginPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));
                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2)), beginPointY);

                    rectF.right = (float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) * 2);
                    rectF.bottom = (float) (beginPointY + innerRectB + rectA / 2 * Math.cos(pi2));
                } else {
                    // Drag went up and left: both references come from the last point.
                    path.moveTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2)), lastPointY);
                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) + outerRectB * Math.sin(pi2)), (float) (lastPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));
                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) * 2), (float) (lastPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));


                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) + outerRectB * Math.cos(pi2 / 2)), (float) (lastPointY + innerRectB + outerRectB * Math.sin(pi2 / 2)));
                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) + (rectA / 2) * Math.sin(pi2)), (float) (lastPointY + innerRectB + (rectA / 2) * Math.cos(pi2)));


                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2)), (float) (lastPointY + innerRectB + outerRectB));
                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) - (rectA / 2) * Math.sin(pi2)), (float) (lastPointY + innerRectB + (rectA / 2) * Math.cos(pi2)));
                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) - outerRectB * Math.cos(pi2 / 2)), (float) (lastPointY + innerRectB + outerRectB * Math.sin(pi2 / 2)));

                    path.lineTo(lastPointX, (float) (lastPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));
                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) - outerRectB * Math.sin(pi2)), (float) (lastPointY + innerRectB - (rectA / 2) * Math.sin(pi2 / 2)));
                    path.lineTo((float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2)), lastPointY);

                    rectF.right = (float) (lastPointX + (rectA / 2) * Math.cos(pi2 / 2) * 2);
                    rectF.bottom = (float) (lastPointY + innerRectB + rectA / 2 * Math.cos(pi2));
                }
                // The frame is built from the star's bounds. When only the frame is wanted or
                // there is no canvas, it returns before any drawing.
                frame = super.makeFrameWithBrushSpace(rectF);
                if (drawingState.isFetchFrame() || null == canvas) {
                    return frame;
                }
            } else {
                // Square edges: the frame comes from ShapeBrush.drawPath, with the same early
                // return when only fetching.
                frame = super.drawPath(canvas, pathItem, drawingState);
                if (drawingState.isFetchFrame() || null == canvas) {
                    return frame;
                }
            }

            // Shifts the path so the frame's top-left corner lands on the canvas origin.
            if (drawingState.isCalibrateToOrigin()) {
                path.offset(-frame.left, -frame.top);
            }
            canvas.drawPath(path, this.getPaint());
            canvas.drawPath(path, this.getPaintStroke());

            return frame;
        } else {
            return Frame.EmptyFrame();
        }
    }

    /**
     * Converts degrees to radians as a float; e.g. 36 gives ≈ 0.628.
     */
    private float degree2Radian(float degree) {
        return (float) (degree * Math.PI / 180);
    }
}
