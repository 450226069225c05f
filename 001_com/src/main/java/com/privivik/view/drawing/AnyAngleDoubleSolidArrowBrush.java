/*
 * Draws a straight shaft between the first and last points of a path, with a closed, filled
 * triangular head at each end, and returns the frame that bounds them. drawPath drops strokes that
 * are short in both axes. It then stores the endpoints in fields that drawTriangle reads, so they
 * must be set before the wings are computed. Each wing is the shaft direction rotated by plus or
 * minus atan(0.64) and scaled to length sqrt(881). The overridden updatePaintArrow sets the arrow
 * paint to fill and stroke. Nothing is drawn when only the frame is requested or the canvas is
 * null.
 */
package com.privivik.view.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.privivik.view.brush.drawing.ShapeBrush;
import com.privivik.view.global.GlobalConfig;
import com.privivik.view.model.DrawingPath;
import com.privivik.view.model.DrawingPoint;

public class AnyAngleDoubleSolidArrowBrush extends ShapeBrush {

    final  AnyAngleDoubleSolidArrowBrush self = this;

    /**
     * Endpoints of the current stroke, set by drawPath right before drawTriangle reads them; they
     * keep the previous stroke's values between calls.
     */
    private float  beginPointX;
    private float  beginPointY;
    private float  lastPointX;
    private float  lastPointY;

    public AnyAngleDoubleSolidArrowBrush() {
    }

    public AnyAngleDoubleSolidArrowBrush(float size, int color) {
        this(size, color, FillType.Hollow);
    }

    public AnyAngleDoubleSolidArrowBrush(float size, int color, FillType fillType) {
        this(size, color, fillType, false);
    }

    public AnyAngleDoubleSolidArrowBrush(float size, int color, FillType fillType, boolean edgeRounded) {
        super(size, color, fillType, edgeRounded);
    }

    public static AnyAngleDoubleSolidArrowBrush defaultBrush() {
        return new AnyAngleDoubleSolidArrowBrush(2.0F, GlobalConfig.CommonEdit.SHAPE_FILL_COLOR);
    }

    //该函数用于将原向量旋转angle大小，若isNormalized为true则标准化为length大小
    private double[] rotateVec(int px,int py,double angle,boolean isNormalized,double length)
    {
        // Standard 2D rotation, then rescaling to length; without isNormalized both entries are
        // left at 0. E.g. (100, 0) rotated by atan(0.64) and scaled to sqrt(881) comes out near
        // (25, 16).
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
     * Returns the two wing points as {leftX, leftY, rightX, rightY}. Judge 1 builds them behind
     * (px, py) from the begin-to-(px, py) direction; judge 2 builds them behind the begin point
     * from the reversed direction; other values give four zeros.
     */
    private int[] drawTriangle(int px,int py,int judge) {
        //px,py表示箭头的位置，角度可调
        int[] mathstr=new int[4];
        double angle = Math.atan(0.64);
        double lx = 0;
        double ly = 0;
        double rx = 0;
        double ry = 0;
        double[] out1;
        double[] out2;
        if(1 == judge)
        {
            // E.g. begin (0,0), tip (100,0): out1 near (25,16) and out2 near (25,-16) put the
            // wings around (75,-16) and (75,16).
            out1=rotateVec((int) (px-beginPointX),(int) (py-beginPointY),angle,true,Math.sqrt(881));
            out2=rotateVec((int) (px-beginPointX),(int) (py-beginPointY),- angle,true,Math.sqrt(881));
            lx=px-out1[0];
            ly=py-out1[1];
            rx=px-out2[0];
            ry=py-out2[1];
        }
        else if(2 == judge){

            out1=rotateVec((int) (beginPointX-px),(int) (beginPointY-py),angle,true,Math.sqrt(881));
            out2=rotateVec((int) (beginPointX-px),(int) (beginPointY-py),- angle,true,Math.sqrt(881));
            lx=beginPointX-out1[0];
            ly=beginPointY-out1[1];
            rx=beginPointX-out2[0];
            ry=beginPointY-out2[1];
        }

        // The casts truncate toward zero, so wing points can sit up to a pixel off the exact
        // value.
        int mlx=Double.valueOf(lx).intValue();
        int mly= Double.valueOf(ly).intValue();
        int mrx=Double.valueOf(rx).intValue();
        int mry= Double.valueOf(ry).intValue();
        mathstr[0]=mlx;
        mathstr[1]=mly;
        mathstr[2]=mrx;
        mathstr[3]=mry;
        return mathstr;
    }

    /**
     * The style is set after super.updatePaintArrow(), so whatever style the parent leaves is
     * replaced and the closed heads come out filled.
     */
    @Override
    protected void updatePaintArrow() {
        super.updatePaintArrow();
        getPaintArrow().setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public Frame drawPath(Canvas canvas, DrawingPath path, DrawingState drawingState) {

        ShapeBrush brush = self;
        updatePaintStroke();
        // This dispatches to the override above, so fill-and-stroke is applied again on every
        // call, even before an early return.
        updatePaintArrow();
        // Fewer than two points gives no direction, so EmptyFrame is returned.
        if (path.getPoints().size() > 1) {
            DrawingPoint  firstPoint = path.getPoints().get(0);
            DrawingPoint  lastPoint = path.getPoints().get(path.getPoints().size() - 1);

            RectF rect = new RectF();
            rect.left = Math.min(firstPoint.getX(), lastPoint.getX());
            rect.top = Math.min(firstPoint.getY(), lastPoint.getY());
            rect.right = Math.max(firstPoint.getX(), lastPoint.getX());
            rect.bottom = Math.max(firstPoint.getY(), lastPoint.getY());

            // The stroke is dropped only when both extents are under 20 times getSize(); at size
            // 2, 30 by 30 is dropped and 50 by 10 is kept.
            if (rect.right - rect.left < brush.getSize() * 20 && rect.bottom - rect.top < brush.getSize() * 20) {
                return Frame.EmptyFrame();
            } else {
                beginPointX = firstPoint.getX();
                beginPointY = firstPoint.getY();
                lastPointX = lastPoint.getX();
                lastPointY = lastPoint.getY();

                Path lineP = new Path();
                Path triP = new Path();
                Path triP2 = new Path();

                int[] mathpoints;
                // Both calls pass the last point; with judge 2 drawTriangle reads the begin-point
                // fields instead, so the second head lands at the start.
                mathpoints = drawTriangle((int) lastPointX,(int) lastPointY,1);

                int[] mathpoints2;
                mathpoints2 = drawTriangle((int) lastPointX,(int) lastPointY,2);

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

                    rect.left = Math.min(rect.left, mathpoints2[0]);
                    rect.left = Math.min(rect.left, mathpoints2[2]);

                    rect.top = Math.min(rect.top, mathpoints2[1]);
                    rect.top = Math.min(rect.top, mathpoints2[3]);

                    rect.right = Math.max(rect.right, mathpoints2[0]);
                    rect.right = Math.max(rect.right, mathpoints2[2]);

                    rect.bottom = Math.max(rect.bottom, mathpoints2[1]);
                    rect.bottom = Math.max(rect.bottom, mathpoints2[3]);

                    // E.g. shaft (0,0) to (100,0): the wings widen the rect from y 0..0 to y
                    // -16..16 before this call.
                    frame = super.makeFrameWithBrushSpace(rect);
                }

                // With isFetchFrame() true or a null canvas, only the frame is returned.
                if (!drawingState.isFetchFrame() && canvas != null) {

                    //当前最后一个点和原点坐标画箭头
                    triP.moveTo(mathpoints[0], mathpoints[1]);
                    triP.lineTo(lastPointX, lastPointY);
                    triP.lineTo(mathpoints[2], mathpoints[3]);
                    // The extra segment back to the first wing closes the triangle, so the fill
                    // covers the whole head.
                    triP.lineTo(mathpoints[0],mathpoints[1]);

                    //当前第一个点和最后一个点画线
                    lineP.moveTo(beginPointX,beginPointY);
                    lineP.lineTo(lastPointX, lastPointY);

                    //第一个点和原点画箭头
                    triP2.moveTo(mathpoints2[0], mathpoints2[1]);
                    triP2.lineTo(beginPointX, beginPointY);
                    triP2.lineTo(mathpoints2[2], mathpoints2[3]);
                    // Closes the start head the same way.
                    triP2.lineTo(mathpoints2[0],mathpoints2[1]);

                    // Moves every path so its coordinates are relative to the frame's top-left
                    // corner.
                    if (drawingState.isCalibrateToOrigin()) {
                        triP.offset(-frame.left, -frame.top);
                        lineP.offset(-frame.left, -frame.top);
                        triP2.offset(-frame.left, -frame.top);
                    }
                    // The order paints the shaft over the end head and under the start head.
                    canvas.drawPath(triP, getPaintArrow());
                    canvas.drawPath(lineP, getPaintStroke());
                    canvas.drawPath(triP2, getPaintArrow());
                }
                return frame;
            }
        } else {
            return Frame.EmptyFrame();
        }

    }

}
