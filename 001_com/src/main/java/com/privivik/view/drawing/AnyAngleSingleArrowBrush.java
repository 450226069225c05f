/*
 * Draws a straight shaft from the first to the last point of a path, with an open V-shaped head at
 * the last point, and returns the frame that bounds them. drawPath drops strokes that are short in
 * both axes and stores the endpoints in fields. drawTriangle then turns the shaft direction by
 * plus and minus atan(0.64) to place two wings sqrt(881) back from the tip. Only the frame is
 * produced when the state asks for it or the canvas is null.
 */
package com.privivik.view.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.brush.drawing.ShapeBrush;
import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class AnyAngleSingleArrowBrush extends ShapeBrush {
    final  AnyAngleSingleArrowBrush self = this;

    /**
     * Endpoints set by drawPath before drawTriangle reads them; they hold the previous stroke's
     * values between calls.
     */
    private float  beginPointX;
    private float  beginPointY;
    private float  lastPointX;
    private float  lastPointY;

    public AnyAngleSingleArrowBrush() {
    }

    public AnyAngleSingleArrowBrush(float size, int color) {
        this(size, color, FillType.Hollow);
    }

    public AnyAngleSingleArrowBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    public AnyAngleSingleArrowBrush(float size, int color, FillType fillType, boolean edgeRounded) {
        super(size, color, fillType, edgeRounded);
    }

    public static AnyAngleSingleArrowBrush defaultBrush() {
        return new AnyAngleSingleArrowBrush(2.0F, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    //该函数用于将原向量旋转angle大小，若isNormalized为true则标准化为length大小
    private double[] rotateVec(int px,int py,double angle,boolean isNormalized,double length)
    {
        // Standard 2D rotation, then scaling to length; when isNormalized is false both entries
        // remain 0. E.g. (100, 0) rotated by atan(0.64) and scaled to sqrt(881) is near (25, 16).
        double[] mathstr=new double[2];
        //矢量旋转函数，argc[1] 旋转坐标x , argv[2]旋转坐标y argv[3]旋转弧度 argv[4]是否标准化
        double vx=px*Math.cos(angle)-py*Math.sin(angle);
        double vy=px*Math.sin(angle)+py*Math.cos(angle);
        double d=Math.sqrt(vx*vx+vy*vy);
        if(isNormalized){
            vx/= d;
            vy/= d;
            mathstr[0]=vx*length;
            mathstr[1]=vy*length;
        }
        return  mathstr;
    }

    /**
     * Returns {leftX, leftY, rightX, rightY} for the wings behind the tip (px, py), using the
     * direction from the begin-point fields to the tip.
     */
    private int[] drawTriangle(int px,int py) {
        //px,py表示箭头的位置，角度可调
        int[] mathstr=new int[4];
        double angle = Math.atan(0.64);
        double lx;
        double ly;
        double rx;
        double ry;
        double[] out1;
        double[] out2;
        // E.g. begin (0,0), tip (100,0): the offsets near (25,16) and (25,-16) give wings around
        // (75,-16) and (75,16), truncated toward zero.
        out1=rotateVec((int) (px-beginPointX),(int) (py-beginPointY),angle,true,Math.sqrt(881));
        out2=rotateVec((int) (px-beginPointX),(int) (py-beginPointY),- angle,true,Math.sqrt(881));
        lx=px-out1[0];
        ly=py-out1[1];
        rx=px-out2[0];
        ry=py-out2[1];

        int mlx= Double.valueOf(lx).intValue();
        int mly= Double.valueOf(ly).intValue();
        int mrx=Double.valueOf(rx).intValue();
        int mry= Double.valueOf(ry).intValue();
        mathstr[0]=mlx;
        mathstr[1]=mly;
        mathstr[2]=mrx;
        mathstr[3]=mry;
        return mathstr;
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath path, DrawingState drawingState) {
        AnyAngleSingleArrowBrush brush = self;
        updatePaintStroke();
        updatePaintArrow();
        // A single point gives no direction, so EmptyFrame is returned.
        if (path.getPoints().size() > 1) {
            DrawingPoint  firstPoint = path.getPoints().get(0);
            DrawingPoint  lastPoint = path.getPoints().get(path.getPoints().size() - 1);

            RectF rect = new RectF();
            rect.left = Math.min(firstPoint.getX(), lastPoint.getX());
            rect.top = Math.min(firstPoint.getY(), lastPoint.getY());
            rect.right = Math.max(firstPoint.getX(), lastPoint.getX());
            rect.bottom = Math.max(firstPoint.getY(), lastPoint.getY());

            // Dropped only if both width and height are under 20 times getSize(); at size 2, 30 by
            // 30 is dropped and 50 by 10 kept.
            if (rect.right - rect.left < brush.getSize() * 20 && rect.bottom - rect.top < brush.getSize() * 20) {
                return Frame.EmptyFrame();
            } else {
                beginPointX = firstPoint.getX();
                beginPointY = firstPoint.getY();
                lastPointX = lastPoint.getX();
                lastPointY = lastPoint.getY();

                // The shaft path is built even when only the frame is wanted; the head path is
                // built only when drawing.
                Path linePath = new Path();
                linePath.moveTo(beginPointX,beginPointY);
                linePath.lineTo(lastPointX, lastPointY);
                int[] mathpoints;
                mathpoints = drawTriangle((int) lastPointX,(int) lastPointY);

                Frame frame;
                // The frame grows to cover every wing point before makeFrameWithBrushSpace.
                {
                    rect.left = Math.min(rect.left, mathpoints[0]);
                    rect.left = Math.min(rect.left, mathpoints[2]);

                    rect.top = Math.min(rect.top, mathpoints[1]);
                    rect.top = Math.min(rect.top, mathpoints[3]);

                    rect.right = Math.max(rect.right, mathpoints[0]);
                    rect.right = Math.max(rect.right, mathpoints[2]);

                    rect.bottom = Math.max(rect.bottom, mathpoints[1]);
                    rect.bottom = Math.max(rect.bottom, mathpoints[3]);
                    // E.g. shaft (0,0) to (100,0): the wings widen the rect to y -16..16 before
                    // this call.
                    frame = super.makeFrameWithBrushSpace(rect);
                }

                // With isFetchFrame() true or no canvas, nothing is drawn and only the frame is
                // returned.
                if (!drawingState.isFetchFrame() && canvas != null) {

                    Path triPath = new Path();
                    triPath.moveTo(mathpoints[0], mathpoints[1]);
                    triPath.lineTo(lastPointX, lastPointY);
                    triPath.lineTo(mathpoints[2], mathpoints[3]);

                    // Makes both paths relative to the frame's top-left corner.
                    if (drawingState.isCalibrateToOrigin()) {
                        linePath.offset(-frame.left, -frame.top);
                        triPath.offset(-frame.left, -frame.top);
                    }
                    // The shaft is drawn first, so the head is painted over it.
                    canvas.drawPath(linePath, getPaintStroke());
                    canvas.drawPath(triPath, getPaintArrow());
                }
                return frame;
            }
        } else {
            return Frame.EmptyFrame();
        }

    }

}
