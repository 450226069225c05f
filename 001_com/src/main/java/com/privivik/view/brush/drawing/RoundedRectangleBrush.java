/*
 * Draws a rounded rectangle over the box spanned by the first and last points of a drawing path,
 * with a corner radius of roundRadius plus half the brush size. isEdgeRounded is fixed to true
 * here, so the isRounded constructor argument does not change what it reports. drawPath returns
 * the frame from makeFrameWithBrushSpace. It fills and strokes the path only when a canvas is
 * given and the state is not merely fetching the frame.
 */
package com.privivik.view.brush.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.R;
import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;
import com.privivik.view.resource.Resource;

/**
 * 圆角矩形画笔
 */
public class RoundedRectangleBrush extends ShapeBrush {
    final RoundedRectangleBrush self = this;

    /**
     * 圆角
     */
    protected float roundRadius;

    /**
     * Leaves roundRadius at its default of 0.
     */
    public RoundedRectangleBrush() {
        super();
    }

    public RoundedRectangleBrush(float size, int fillColor, FillType fillType, boolean isRounded, float roundRadius) {
        super(size, fillColor, fillType, isRounded);

        this.roundRadius = roundRadius;
    }

    public RoundedRectangleBrush(float size, int fillColor) {
        this(size, fillColor, FillType.Hollow);
    }

    public RoundedRectangleBrush(float size, int fillColor, FillType fillType) {
        // Takes the default corner radius, in pixels, from a dimension resource and passes square
        // edges.
        this(size, fillColor, fillType, Resource.getDimensionPixelSize(R.dimen.drawingViewRoundedRectangleBrushDefaultRoundedRadius));
    }


    public RoundedRectangleBrush(float size, int fillColor, FillType fillType, float roundRadius) {
        this(size, fillColor, fillType, false, roundRadius);
    }

    static public RoundedRectangleBrush defaultBrush() {
        return new RoundedRectangleBrush(2, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    /**
     * 圆角画笔
     */
    public boolean isEdgeRounded() {
        return true;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    /**
     * Returns this for chaining. The cast to T is unchecked, so T must be a type this brush really
     * is, or the caller's assignment throws ClassCastException.
     */
    public <T extends ShapeBrush> T setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        return (T) this;
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath pathItem, DrawingState
            drawingState) {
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
            if (rectF.right - rectF.left < getSize() || rectF.bottom - rectF.top < getSize()) {
                return Frame.EmptyFrame();
            }

            Frame frame = makeFrameWithBrushSpace(rectF);

            if (!drawingState.isFetchFrame() && null != canvas) {
                // The corner radius grows by half the brush size; e.g. roundRadius 8 and size 4
                // give rx = ry = 10. The rectangle itself is the unexpanded drag box.
                float rx = getRoundRadius() + getSize() / 2;
                float ry = rx;
                Path path = new Path();
                path.addRoundRect(rectF, rx, ry, Path.Direction.CW);

                if (drawingState.isCalibrateToOrigin()) {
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
