/*
 * Renders a fixed preview of one drawing shape, chosen by an integer order, into an offscreen
 * bitmap and shows it as the view's content. The order comes from the ShapeType_order styled
 * attribute in the two-argument constructor, or from setOrder. onSizeChanged sizes the bitmap, has
 * drawShape paint a frame and the shape into it, and onDraw then only copies that bitmap.
 * drawShape builds shapes from a box spanning one fifth to four fifths of each side; drawTriangle
 * and rotateVec supply arrowhead wing points for the arrow orders.
 */
package com.cyvivo.interaction.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;

/**
 * View whose whole picture is computed once per size change; later drawing only blits the cached
 * bitmap, so a shape change becomes visible only after the bitmap is rendered again.
 */
public class ShapeDrawView extends View {
    /**
     * Cached rendering shown by onDraw; it is null until the first onSizeChanged, so onDraw relies
     * on a size being assigned first.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mBitmapPaint;
    /**
     * Destination rectangle covering the whole view, so the bitmap is drawn at its native size.
     */
    private Rect mBitRect;

    /**
     * Selects where drawTriangle puts the wings: startArrow yields a head at the box's far corner
     * (x1, y1), endArrow a head at the start corner.
     */
    private enum ArrowType {
        startArrow, endArrow
    }

    /**
     * Three reusable paths, reset at the start of every drawShape; the arrow orders use myPath1
     * and myPath2 for separate heads so they can be painted with a different paint than the shaft.
     */
    private Path myPath = null;
    private Path myPath1 = null;
    private Path myPath2 = null;
    private RectF mRect = null;
    /**
     * Top-left corner of the shape box, kept in fields because drawTriangle reads them; drawShape
     * must set them before it calls drawTriangle.
     */
    private float mStartX = 0;
    private float mStartY = 0;

    private int mWidth = 0;
    private int mHeigth = 0;

    /**
     * Both paints use the same shape colour with width 2; the FILL_AND_STROKE one fills areas, the
     * STROKE one draws lines and open arrowheads.
     */
    private Paint myPaintFill = null;
    private Paint myPaintStoke = null;

    private boolean mAllowOnDraw = true;

    /**
     * Picks the shape in drawShape's switch; values 0 to 27 draw something, any other value draws
     * nothing.
     */
    private int mShapeTypeOrder;


    public ShapeDrawView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Reads the order from XML before initialize; a missing attribute gives 0, which draws a plain
     * line.
     */
    public ShapeDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeType);
        mShapeTypeOrder = tArray.getInt(R.styleable.ShapeType_order, 0);
        tArray.recycle();

        initialize();

    }

    /**
     * Does not read the styled attributes, so the order stays 0 unless setOrder is called.
     */
    public ShapeDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Only stores the value; the bitmap is rendered in onSizeChanged, so the new order shows once
     * the size changes again.
     */
    public void setOrder(int shapeTypeOrder) {
        mShapeTypeOrder = shapeTypeOrder;
    }

    /**
     * Creates the paths and paints once so drawShape can reuse them on every render.
     */
    private void initialize() {
        myPath = new Path();
        myPath1 = new Path();
        myPath2 = new Path();
        mRect = new RectF();

        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        myPaintFill = getPaint(2, GlobalConfig.CommonEdit.sShapeFillColor, Paint.Style.FILL_AND_STROKE);
        myPaintStoke = getPaint(2, GlobalConfig.CommonEdit.sShapeFillColor, Paint.Style.STROKE);
    }

    /**
     * Builds an anti-aliased, dithered paint with round joins and caps, which keeps arrow tips and
     * polygon corners smooth at small sizes.
     */
    private Paint getPaint(int width, int color, Paint.Style style) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
        return paint;
    }


    /**
     * Renders the cached bitmap for the new size; ARGB_4444 keeps transparency at half the memory
     * of ARGB_8888.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeigth = h;

        mBitRect = new Rect(0, 0, w, h);
        mBitmap = Bitmap.createBitmap(mWidth, mHeigth, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(mBitmap);
        // Paints the frame and shape into the fresh bitmap through mCanvas.
        drawShape(mCanvas);
        // Same-size thumbnail extraction; the recycle flag allows ThumbnailUtils to recycle the
        // input, so only the returned bitmap is kept in mBitmap.
        mBitmap = ThumbnailUtils.extractThumbnail(mBitmap, mWidth, mHeigth, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Copies the cached bitmap into mBitRect with the dithering paint; no shape geometry is
     * computed here.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        canvas.drawBitmap(mBitmap, null, mBitRect, mBitmapPaint);
    }

    /**
     * Draws the selected shape inside a box at one fifth and four fifths of each dimension.
     * Example: a 100×50 view gives the box (20, 10) to (80, 40); integer division happens before
     * the float conversion, so a width of 99 gives 19 and 79.
     */
    private void drawShape(Canvas canvas) {
        myPath.reset();
        myPath1.reset();
        myPath2.reset();
        mStartX = mWidth / 5;
        mStartY = mHeigth / 5;

        float stopX = mWidth * 4 / 5;
        float stopY = mHeigth * 4 / 5;

        float x1 = 0;
        float y1 = 0;

        // x1, y1 is the far corner of the box; every case below measures from mStartX, mStartY to
        // this point.
        x1 = stopX;
        y1 = stopY;

        // Wings for a head at (x1, y1), pointing away from the start corner; cases 12 to 15 and 17
        // use it.
        int[] startPt = drawTriangle((int) x1, (int) y1, ArrowType.startArrow);
        // Wings for a head at the start corner, used by the double-headed cases 14 and 15.
        int[] endPt = drawTriangle((int) x1, (int) y1, ArrowType.endArrow);

        // Absolute spans of the diagonal; only case 17 uses them, to find the line's slope.
        float distanceX = Math.abs(x1 - mStartX);
        float distanceY = Math.abs(y1 - mStartY);

        switch (mShapeTypeOrder) {
            case 0:
                drawFrame(canvas, 1);
                canvas.drawLine(mStartX, mStartY, x1, y1, myPaintStoke);
                break;
            case 1:
                drawFrame(canvas, 1);
                canvas.drawRect(mStartX, mStartY, x1, y1, myPaintFill);
                break;
            case 2:
                drawFrame(canvas, 1);
                mRect.set(mStartX, mStartY, x1, y1);
                // Rounded rectangle with a fixed 10 px corner radius, independent of the view
                // size.
                myPath.addRoundRect(mRect, 10, 10, Path.Direction.CW);
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 3:
                drawFrame(canvas, 1);
                // Radius is the shorter side's half minus its fifth: for 100×50 it is 25 − 10 =
                // 15, centred at (50, 25).
                float rd = 0;
                if (mWidth < mHeigth) {
                    rd = mWidth / 2 - mWidth / 5;
                } else {
                    rd = mHeigth / 2 - mHeigth / 5;
                }
                myPath.addCircle((mStartX + x1) / 2, (mStartY + y1) / 2, rd, Path.Direction.CW);
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 4:
                drawFrame(canvas, 1);

                // The ellipse keeps the box width but narrows its height to 3/10 through 7/10; for
                // height 50 that is y 15 to 35. This overwrites mStartY only until the next
                // drawShape.
                mStartY = mHeigth * 3 / 10;
                stopY = mHeigth * 7 / 10;
                mRect.set(mStartX, mStartY, x1, stopY);
                myPath.addOval(mRect, Path.Direction.CW);
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 5:
                drawFrame(canvas, 1);
                // Right triangle with the right angle at the bottom-left corner.
                myPath.moveTo(mStartX, mStartY);
                myPath.lineTo(mStartX, y1);
                myPath.lineTo(x1, y1);
                myPath.close();
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 6:
                // Isosceles triangle with its apex at the top centre and its base along the bottom
                // of the box.
                drawFrame(canvas, 2);
                myPath.moveTo(stopX, stopY);
                myPath.lineTo(mStartX, stopY);
                myPath.lineTo((mStartX + x1) / 2, mStartY);
                myPath.close();
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 7:
                drawFrame(canvas, 1);
                // Diamond through the midpoints of the four box edges.
                myPath.moveTo(mStartX, (mStartY + y1) / 2);
                myPath.lineTo((mStartX + x1) / 2, mStartY);
                myPath.lineTo(x1, (mStartY + y1) / 2);
                myPath.lineTo((mStartX + x1) / 2, y1);
                myPath.close();
                canvas.drawPath(myPath, myPaintFill);

                break;
            case 8:
                drawFrame(canvas, 1);
                // Parallelogram: the top edge starts a quarter of the way across and the bottom
                // edge ends three quarters across, so both slanted sides lean right.
                myPath.moveTo(mStartX, y1);
                myPath.lineTo((mStartX + (mStartX + x1) / 2) / 2, mStartY);
                myPath.lineTo(x1, mStartY);
                myPath.lineTo(((mStartX + x1) / 2 + x1) / 2, y1);
                myPath.close();
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 9:
                drawFrame(canvas, 1);
                // Trapezoid with the full width at the bottom and a top edge from one quarter to
                // three quarters across.
                myPath.moveTo(x1, y1);
                myPath.lineTo(mStartX, y1);
                myPath.lineTo((mStartX + (mStartX + x1) / 2) / 2, mStartY);
                myPath.lineTo(((mStartX + x1) / 2 + x1) / 2, mStartY);
                myPath.close();
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 10:
                drawFrame(canvas, 1);
                // Hexagon whose flat top and bottom run from 1/4 to 3/4 of the width, with side
                // points at mid-height; for 100×50 the top runs from x 35 to 65.
                myPath.moveTo(mStartX + (x1 - mStartX) / 4, mStartY);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, mStartY);
                myPath.lineTo(x1, (mStartY + y1) / 2);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, y1);
                myPath.lineTo(mStartX + (x1 - mStartX) / 4, y1);
                myPath.lineTo(mStartX, (mStartY + y1) / 2);
                myPath.close();
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 11:
                drawFrame(canvas, 1);
                // Pentagon with the apex at the top centre, shoulders at 3/8 of the height and a
                // base from 1/6 to 5/6 of the width.
                myPath.moveTo((mStartX + x1) / 2, mStartY);
                myPath.lineTo(x1, mStartY + (y1 - mStartY) * 3 / 8);
                myPath.lineTo(mStartX + (x1 - mStartX) * 5 / 6, y1);
                myPath.lineTo(mStartX + (x1 - mStartX) * 1 / 6, y1);
                myPath.lineTo(mStartX, mStartY + (y1 - mStartY) * 3 / 8);
                myPath.close();
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 12:
                drawFrame(canvas, 1);
                // Line with an open head at (x1, y1): the wings are stroked from one wing point
                // through the tip to the other.
                myPath.moveTo(mStartX, mStartY);
                myPath.lineTo(x1, y1);

                // startPt holds wing1 x, wing1 y, wing2 x, wing2 y, as filled in by drawTriangle.
                myPath1.moveTo(startPt[0], startPt[1]);
                myPath1.lineTo(x1, y1);
                myPath1.lineTo(startPt[2], startPt[3]);
                canvas.drawPath(myPath, myPaintStoke);
                canvas.drawPath(myPath1, myPaintStoke);
                break;
            case 13:
                // The path runs along the shaft and back, then around the head, so the fill paint
                // strokes the shaft and fills the head triangle in one draw.
                drawFrame(canvas, 2);
                myPath.moveTo(mStartX, mStartY);
                myPath.lineTo(x1, y1);
                myPath.lineTo(startPt[0], startPt[1]);
                myPath.lineTo(startPt[2], startPt[3]);
                myPath.lineTo(x1, y1);
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 14:
                drawFrame(canvas, 1);
                // Double-headed open arrow: myPath1 is the head at (x1, y1), myPath2 the head at
                // the start corner, and myPath is the shaft.
                myPath1.moveTo(startPt[0], startPt[1]);
                myPath1.lineTo(x1, y1);
                myPath1.lineTo(startPt[2], startPt[3]);
                myPath.moveTo(mStartX, mStartY);
                myPath.lineTo(x1, y1);
                myPath2.moveTo(endPt[0], endPt[1]);
                myPath2.lineTo(mStartX, mStartY);
                myPath2.lineTo(endPt[2], endPt[3]);
                canvas.drawPath(myPath1, myPaintStoke);
                canvas.drawPath(myPath, myPaintStoke);
                canvas.drawPath(myPath2, myPaintStoke);
                break;
            case 15:
                drawFrame(canvas, 1);
                // Closing each head makes it a triangle, so the fill paint draws solid heads while
                // the shaft stays stroked.
                myPath1.moveTo(startPt[0], startPt[1]);
                myPath1.lineTo(x1, y1);
                myPath1.lineTo(startPt[2], startPt[3]);
                myPath1.close();

                myPath.moveTo(mStartX, mStartY);
                myPath.lineTo(x1, y1);
                myPath2.moveTo(endPt[0], endPt[1]);
                myPath2.lineTo(mStartX, mStartY);
                myPath2.lineTo(endPt[2], endPt[3]);
                myPath2.close();

                canvas.drawPath(myPath1, myPaintFill);
                canvas.drawPath(myPath, myPaintStoke);
                canvas.drawPath(myPath2, myPaintFill);
                break;
            case 16:
                drawFrame(canvas, 1);
                myPath.moveTo(mStartX, mStartY);
                myPath.lineTo(x1, y1);
                // A 3 px filled dot on the end point replaces the arrowhead.
                myPath1.addCircle(x1, y1, 3, Path.Direction.CW);

                canvas.drawPath(myPath, myPaintStoke);
                canvas.drawPath(myPath1, myPaintFill);
                break;
            case 17:
                drawFrame(canvas, 1);

                // Slope angle of the diagonal; because the end corner lies down and right of the
                // start, (cos, sin) × 4 points from the tip back toward the start. For 100×50 the
                // angle is atan(30/60) ≈ 26.6°, an offset of about (3.6, 1.8).
                double angle = Math.atan(distanceY / distanceX);
                double distanceX2 = Math.cos(angle) * 4;
                double distanceY2 = Math.sin(angle) * 4;

                myPath.moveTo(mStartX, mStartY);
                myPath.lineTo(x1, y1);
                myPath1.moveTo(startPt[0], startPt[1]);
                myPath1.lineTo(x1, y1);
                myPath1.lineTo(startPt[2], startPt[3]);


                // Goes from the second wing to a point 4 px back along the shaft, then back to the
                // first wing, giving a filled head with a notch at its base.
                myPath1.lineTo((float) (x1 - distanceX2), (float) (y1 - distanceY2));
                myPath1.lineTo(startPt[0], startPt[1]);

                canvas.drawPath(myPath, myPaintStoke);
                canvas.drawPath(myPath1, myPaintFill);
                break;
            case 18:
                drawFrame(canvas, 1);
                // Plus sign built from 12 corners at the 1/4 and 3/4 grid lines of the box.
                myPath.moveTo(mStartX + (x1 - mStartX) / 4, mStartY);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, mStartY);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo(x1, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo(x1, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, y1);
                myPath.lineTo(mStartX + (x1 - mStartX) / 4, y1);
                myPath.lineTo(mStartX + (x1 - mStartX) / 4, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo(mStartX, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo(mStartX, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) / 4, mStartY + (y1 - mStartY) / 4);
                myPath.close();
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 19:
                drawFrame(canvas, 1);
                // Block arrow pointing up: the head spans the full width down to 1/3 of the
                // height, and the shaft runs from 1/4 to 3/4 of the width.
                myPath.moveTo((mStartX + x1) / 2, mStartY);
                myPath.lineTo(x1, mStartY + (y1 - mStartY) / 3);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, mStartY + (y1 - mStartY) / 3);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, y1);
                myPath.lineTo(mStartX + (x1 - mStartX) / 4, y1);
                myPath.lineTo(mStartX + (x1 - mStartX) / 4, mStartY + (y1 - mStartY) / 3);
                myPath.lineTo(mStartX, mStartY + (y1 - mStartY) / 3);
                myPath.close();
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 20:
                drawFrame(canvas, 2);
                // Block arrow pointing down: the tip is at the bottom centre, the head starts at
                // 2/3 of the height, and the shaft spans 1/4 to 3/4 of the width.
                myPath.moveTo((mStartX + x1) / 2, y1);
                myPath.lineTo(mStartX, mStartY + (y1 - mStartY) * 2 / 3);
                myPath.lineTo(mStartX + (x1 - mStartX) / 4, mStartY + (y1 - mStartY) * 2 / 3);
                myPath.lineTo(mStartX + (x1 - mStartX) / 4, mStartY);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, mStartY);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, mStartY + (y1 - mStartY) * 2 / 3);
                myPath.lineTo(x1, mStartY + (y1 - mStartY) * 2 / 3);
                myPath.close();
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 21:
                drawFrame(canvas, 3);
                // Block arrow pointing left: the head takes the left third, and the shaft runs
                // from 1/4 to 3/4 of the height.
                myPath.moveTo(mStartX, (mStartY + y1) / 2);
                myPath.lineTo(mStartX + (x1 - mStartX) / 3, mStartY);
                myPath.lineTo(mStartX + (x1 - mStartX) / 3, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo(x1, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo(x1, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) / 3, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) / 3, y1);
                myPath.close();
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 22:
                drawFrame(canvas, 3);
                // Mirror of the left arrow: the tip is at the right edge and the head starts at
                // 2/3 of the width.
                myPath.moveTo(x1, (mStartY + y1) / 2);
                myPath.lineTo(mStartX + (x1 - mStartX) * 2 / 3, mStartY);
                myPath.lineTo(mStartX + (x1 - mStartX) * 2 / 3, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo(mStartX, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo(mStartX, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) * 2 / 3, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) * 2 / 3, y1);
                myPath.close();
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 23:
                drawFrame(canvas, 3);
                // Up-down arrow: heads at the top and bottom centre fill the outer quarters of the
                // height, joined by a shaft from 1/4 to 3/4 of the width.
                myPath.moveTo((mStartX + x1) / 2, mStartY);
                myPath.lineTo(x1, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo(x1, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo((mStartX + x1) / 2, y1);
                myPath.lineTo(mStartX, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) / 4, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) / 4, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo(mStartX, mStartY + (y1 - mStartY) / 4);
                myPath.close();
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 24:
                drawFrame(canvas, 3);
                // Left-right arrow: heads in the outer quarters of the width, joined by a shaft
                // from 1/4 to 3/4 of the height.
                myPath.moveTo(mStartX, (mStartY + y1) / 2);
                myPath.lineTo(mStartX + (x1 - mStartX) / 4, mStartY);
                myPath.lineTo(mStartX + (x1 - mStartX) / 4, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, mStartY);
                myPath.lineTo(x1, (mStartY + y1) / 2);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, y1);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) / 4, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) / 4, y1);
                myPath.close();
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 25:
                drawFrame(canvas, 3);
                // L-shaped arrow: a bar along the bottom quarter from the left edge to 7/8 of the
                // width, rising between 5/8 and 7/8 to a head whose tip is at 3/4 of the width on
                // the top edge.
                myPath.moveTo(mStartX, y1);
                myPath.lineTo(mStartX, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) * 5 / 8, mStartY + (y1 - mStartY) * 3 / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) * 5 / 8, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo((mStartX + x1) / 2, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) * 3 / 4, mStartY);
                myPath.lineTo(x1, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) * 7 / 8, mStartY + (y1 - mStartY) / 4);
                myPath.lineTo(mStartX + (x1 - mStartX) * 7 / 8, y1);
                myPath.close();
                canvas.drawPath(myPath, myPaintFill);
                break;
            case 26:
                drawFrame(canvas, 3);
                // Shrinks the star's box by a tenth of the view on the far sides; for 100×100 the
                // box becomes (20, 20) to (70, 70).
                stopX = stopX - mWidth / 10;
                stopY = stopY - mHeigth / 10;

                // 36° is the angle used for the five-pointed star's vertex positions.
                float d = degree2Radian(36);
                float w = Math.abs(stopX - mStartX);
                float h = Math.abs(stopY - mStartY);

                // r is half the shrunk box diagonal, used as the outer radius; for 100×100 it is
                // √5000 / 2 ≈ 35.4.
                float r = (float) Math.sqrt(w * w + h * h) / 2;
                // a is the inner vertex distance; for r ≈ 35.4 it is 35.4·sin 18° / cos 36° ≈
                // 13.5.
                float a = (float) ((r * Math.sin(d / 2)) / Math.cos(d));

                // Ten vertices alternate outer and inner. The five outer tips lie at distance r
                // from the centre (mStartX + r·cos 18°, mStartY + r), starting at the top; for
                // 100×100 the top tip is about (53.6, 20).
                myPath.moveTo((float) (mStartX + r * Math.cos(d / 2)), mStartY);
                myPath.lineTo((float) (mStartX + r * Math.cos(d / 2) + a * Math.sin(d)), (float) (mStartY + r - r * Math.sin(d / 2)));
                myPath.lineTo((float) (mStartX + 2 * (r * Math.cos(d / 2))), (float) (mStartY + r - r * Math.sin(d / 2)));
                myPath.lineTo((float) (mStartX + r * Math.cos(d / 2) + a * Math.cos(d / 2)), (float) (mStartY + r + a * Math.sin(d / 2)));
                myPath.lineTo((float) (mStartX + r * Math.cos(d / 2) + r * Math.sin(d)), (float) (mStartY + r + r * Math.cos(d)));
                myPath.lineTo((float) (mStartX + r * Math.cos(d / 2)), mStartY + r + a);
                myPath.lineTo((float) (mStartX + r * Math.cos(d / 2) - r * Math.sin(d)), (float) (mStartY + r + r * Math.cos(d)));
                myPath.lineTo((float) (mStartX + r * Math.cos(d / 2) - a * Math.cos(d / 2)), (float) (mStartY + r + a * Math.sin(d / 2)));
                myPath.lineTo(mStartX, (float) (mStartY + r - r * Math.sin(d / 2)));
                myPath.lineTo((float) (mStartX + r * Math.cos(d / 2) - a * Math.sin(d)), (float) (mStartY + 0 + 0 + r - r * Math.sin(d / 2)));

                myPath.close();

                canvas.drawPath(myPath, myPaintFill);
                break;
            case 27:
                // Frame only, with all four edges drawn.
                drawFrame(canvas, 4);

                break;
            default:
                break;
        }
    }

    /**
     * Draws 1 px black edges: top and left always, then the type adds the right edge (2), the
     * bottom (3), or both (4); type 1 and unknown types add none.
     */
    private void drawFrame(Canvas canvas, int type) {
        Paint lPaint = getPaint(1, Color.BLACK, Paint.Style.STROKE);
        canvas.drawLine(0, 0, mWidth, 0, lPaint);
        canvas.drawLine(0, 0, 0, mHeigth, lPaint);
        switch (type) {
            case 1:
                break;
            case 2:
                canvas.drawLine(mWidth, 0, mWidth, mHeigth, lPaint);
                break;
            case 3:
                canvas.drawLine(0, mHeigth, mWidth, mHeigth, lPaint);
                break;
            case 4:
                canvas.drawLine(mWidth, 0, mWidth, mHeigth, lPaint);
                canvas.drawLine(0, mHeigth, mWidth, mHeigth, lPaint);
                break;
            default:
                break;
        }
    }

    /**
     * Returns {wing1 x, wing1 y, wing2 x, wing2 y} for an arrowhead. Rotating the shaft direction
     * by ±atan(5/8) and scaling to √89 means each wing point lies 8 px back along the shaft and 5
     * px to one side of the tip.
     */
    private int[] drawTriangle(int x, int y, ArrowType arrowType) {
        int result[] = new int[4];
        double triangleEdge = Math.sqrt(89);
        double angle0 = Math.atan(5d / 8); // 直线与斜三角形一个边的夹角

        double x1 = 0;
        double y1 = 0;
        double x2 = 0;
        double y2 = 0;
        // startArrow puts the tip at (x, y) and subtracts vectors along start→end; endArrow
        // reverses the vector and subtracts from the start corner, putting the tip there.
        if (ArrowType.startArrow == arrowType) {
            double[] targetPoint01 = rotateVec((int) (x - mStartX), (int) (y - mStartY), angle0, true, triangleEdge);
            double[] targetPoint02 = rotateVec((int) (x - mStartX), (int) (y - mStartY), -angle0, true, triangleEdge);
            x1 = x - targetPoint01[0];
            y1 = y - targetPoint01[1];
            x2 = x - targetPoint02[0];
            y2 = y - targetPoint02[1];
        } else if (ArrowType.endArrow == arrowType) {
            double[] targetPoint01 = rotateVec((int) (mStartX - x), (int) (mStartY - y), angle0, true, triangleEdge);
            double[] targetPoint02 = rotateVec((int) (mStartX - x), (int) (mStartY - y), -angle0, true, triangleEdge);
            x1 = mStartX - targetPoint01[0];
            y1 = mStartY - targetPoint01[1];
            x2 = mStartX - targetPoint02[0];
            y2 = mStartY - targetPoint02[1];
        }

        // Truncates toward zero; a NaN from a zero-length shaft becomes 0, so the wings then sit
        // at the origin.
        int x_3 = Double.valueOf(x1).intValue();
        int y_3 = Double.valueOf(y1).intValue();
        int x_4 = Double.valueOf(x2).intValue();
        int y_4 = Double.valueOf(y2).intValue();
        result[0] = x_3;
        result[1] = y_3;
        result[2] = x_4;
        result[3] = y_4;
        return result;
    }


    // Rotates the vector by the angle; the result is only filled when it is rescaled to newLen.
    private double[] rotateVec(int touchX, int touchY, double angle, boolean isChLen, double newLen) {
        double result[] = new double[2];
        // Standard 2D rotation by angle radians of the integer input vector.
        double rotVecX = touchX * Math.cos(angle) - touchY * Math.sin(angle);
        double rotVecY = touchX * Math.sin(angle) + touchY * Math.cos(angle);
        // Normalises and rescales; a zero input vector makes dModLen 0 and both results NaN.
        if (isChLen) {
            double dModLen = Math.sqrt(rotVecX * rotVecX + rotVecY * rotVecY);
            result[0] = rotVecX / dModLen * newLen;
            result[1] = rotVecY / dModLen * newLen;
        }
        return result;
    }

    public void setAllowOnDraw(boolean allowOnDraw) {
        this.mAllowOnDraw = allowOnDraw;
    }

    public boolean getAllowOnDraw() {
        return mAllowOnDraw;
    }

    /**
     * Converts degrees to radians for the Math trig calls; 36 becomes about 0.628.
     */
    private float degree2Radian(float degree) {
        return (float) (degree * Math.PI / 180.0);
    }


}
