/*
 * Draws a right-angled triangle whose right angle sits at the bottom-left corner of the box
 * spanned by the first and last points of a drawing path. With square edges, updatePaint switches
 * the paint to fill mode. drawPath then builds an outer triangle pushed outward by half the brush
 * size. For hollow fill it adds an inner triangle pulled inward and traced the opposite way, so
 * only the band between the two is painted. The returned Frame bounds the shape, and nothing is
 * drawn when the state only fetches the frame or no canvas is given.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

/**
 * 直角三角形画笔
 */
public class RightAngledTriangleBrush extends ShapeBrush {
    final RightAngledTriangleBrush self = this;

    public RightAngledTriangleBrush() {
        super();
    }

    public RightAngledTriangleBrush(float size, int fillColor, FillType fillType, boolean isRounded) {
        super(size, fillColor, fillType, isRounded);
    }

    public RightAngledTriangleBrush(float size, int fillColor) {
        this(size, fillColor, FillType.Hollow);
    }

    public RightAngledTriangleBrush(float size, int fillColor, FillType fillType) {
        this(size, fillColor, fillType, false);
    }

    /**
     * Size 2, the shared shape fill colour, hollow fill and square edges, reached through the
     * constructor chain.
     */
    static public RightAngledTriangleBrush defaultBrush() {
        return new RightAngledTriangleBrush(2, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }


    /**
     * Runs at the start of every drawPath so brush changes reach the paint. For square edges,
     * drawPath's outlines already include the half-width offset, so the paint fills them with zero
     * stroke width and an unlimited miter keeps the corners sharp.
     */
    protected void updatePaint() {
        super.updatePaint();

        // 非圆角时使用尖角连接，并以填充方式绘制
        if (!isEdgeRounded()) {
            this.getPaint().setStrokeMiter(Integer.MAX_VALUE);
            this.getPaint().setStrokeWidth(0);
            this.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath pathItem, DrawingState drawingState) {
        updatePaint();

        if (pathItem.getPoints().size() > 1) {
            DrawingPoint p1 = pathItem.getPoints().get(0);
            DrawingPoint p2 = pathItem.getPoints().get(pathItem.getPoints().size() - 1);

            RectF rectF = new RectF();
            rectF.left = Math.min(p1.getX(), p2.getX());
            rectF.top = Math.min(p1.getY(), p2.getY());
            rectF.right = Math.max(p1.getX(), p2.getX());
            rectF.bottom = Math.max(p1.getY(), p2.getY());

            // 最小笔尺寸，不支持缩图
            if (rectF.right - rectF.left < getSize() * 2 || rectF.bottom - rectF.top < getSize() * 2) {
                return Frame.EmptyFrame();
            }

            Path path = new Path();
            Frame frame;

            // Rounded edges: the frame is taken from ShapeBrush.drawPath and the path is the bare
            // triangle bottom-left, bottom-right, top-left.
            if (isEdgeRounded()) {
                frame = super.drawPath(canvas, pathItem, drawingState);

                if (!drawingState.isFetchFrame() && null != canvas) {
                    path.moveTo(rectF.left, rectF.bottom);
                    path.lineTo(rectF.right, rectF.bottom);
                    path.lineTo(rectF.left, rectF.top);
                    path.lineTo(rectF.left, rectF.bottom);
                }
            } else {
                // 画笔的有效半径，1/2笔触宽度
                double rad = getSize() / 2;
                // 直角三角形原始信息，锐角fai，对边1，直边2
                // 不同点击角度，产生不同三角形
                // 已知条件2，1/2笔触宽度作为内切圆半径，产生2条角平分线，与2边相交，分别求出切点距离（两个内切圆已知切点距离，1切点差，1切点直边端点差，延长交点有三角函数关系）
                double fai = Math.atan(1.0 * (rectF.right - rectF.left) / (rectF.bottom - rectF.top));
                // 直边收缩距离
                double diffBottom = rad / Math.tan(fai / 2);
                // 对边收缩距离
                double diffHalf = rad / Math.tan((Math.PI / 2 - fai) / 2);

                // 外框
                RectF frameF = new RectF(rectF);
                // fai is the acute angle at the top-left vertex (tan = width/height). Moving each
                // side out by rad shifts a vertex of angle a by rad/tan(a/2) along its sides.
                // Example: width 300, height 400, size 10 gives fai ≈ 36.87°, diffBottom =
                // 5/tan(18.43°) = 15 and diffHalf = 5/tan(26.57°) = 10, so the top rises 15, the
                // right extends 10, and left and bottom move 5.
                frameF.top -= diffBottom;
                frameF.right += diffHalf;
                frameF.left -= getSize() / 2;
                frameF.bottom += getSize() / 2;

                // 内框
                RectF frameR = new RectF(rectF);
                // The same offsets applied inward give the inner edge of the outline band.
                frameR.top += diffBottom;
                frameR.right -= diffHalf;
                frameR.left += getSize() / 2;
                frameR.bottom -= getSize() / 2;

                frame = new Frame(frameF);
                if (!drawingState.isFetchFrame() && null != canvas) {
                    path.moveTo(frameF.left, frameF.bottom);
                    path.lineTo(frameF.right, frameF.bottom);
                    path.lineTo(frameF.left, frameF.top);
                    path.lineTo(frameF.left, frameF.bottom);

                    // 空心时追加内框路径
                    if (getFillType() == FillType.Hollow) {
                        // Traces the inner triangle in the reverse vertex order of the outer one,
                        // so under a new Path's default winding fill rule its interior stays
                        // unpainted. The last line returns to the outer start.
                        path.lineTo(frameR.left, frameR.bottom);
                        path.lineTo(frameR.left, frameR.top);
                        path.lineTo(frameR.right, frameR.bottom);
                        path.lineTo(frameR.left, frameR.bottom);
                        path.lineTo(frameF.left, frameF.bottom);
                    }
                }
            }

            if (!drawingState.isFetchFrame() && null != canvas) {
                if (drawingState.isCalibrateToOrigin()) {
                    // Shifts the shape so the frame's top-left corner lands on the canvas origin.
                    path.offset(-frame.left, -frame.top);
                }
                canvas.drawPath(path, this.getPaint());
                canvas.drawPath(path, this.getPaintStroke());
            }

            return frame;
        } else {
            return Frame.EmptyFrame();
        }
    }

}
