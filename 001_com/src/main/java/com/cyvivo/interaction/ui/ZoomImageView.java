/*
 * Displays a bitmap given through setBitmap and draws it itself in onDraw through its own matrix.
 * One finger pans it, and two fingers scale and rotate it. Each gesture starts from a snapshot in
 * downMatrix, and every move rebuilds moveMatrix from that snapshot plus the total gesture change
 * before copying it into matrix, so error does not build up from event to event. On the first draw
 * with a bitmap, the image is centered and shrunk to fit if larger than the view. On release, when
 * GlobalConfig.sIsSpringBack is set and the image's mapped bounds lie wholly outside the view, the
 * image is moved so that its center meets the view's center.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cyvivo.interaction.global.GlobalConfig;

public class ZoomImageView extends ImageView {
    /**
     * NONE follows a release, TRANS runs from the first finger, and ZOOM starts once a second
     * pointer goes down.
     */
    private final static int NONE = 0, TRANS = 1, ZOOM = 2;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * matrix is the transform drawn with and passed to setImageMatrix, downMatrix is its snapshot
     * at gesture start, and moveMatrix is the working copy for each move.
     */
    private Matrix matrix = new Matrix();
    private Matrix downMatrix = new Matrix();
    private Matrix moveMatrix = new Matrix();
    /**
     * These are the baseline finger distance and angle, fixed when the second pointer goes down.
     */
    private float oldDistance, oldRotation;
    private PointF midPoint = new PointF();
    private int mode;
    private Paint paintEdge;
    /**
     * Holds the result of getMatrixBorderCheck for the latest move.
     */
    private boolean withinBorder;

    private Bitmap srcImage;
    private boolean isFirst = true;

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        paintEdge = new Paint();
        paintEdge.setColor(Color.WHITE);
        // Alpha 0 makes the outline edges drawn in onDraw fully transparent.
        paintEdge.setAlpha(0);
        paintEdge.setAntiAlias(true);
    }

    public void setBitmap(Bitmap bm) {
        srcImage = bm;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (srcImage == null) {
            // With no bitmap, each draw requests another draw until setBitmap supplies one.
            invalidate();
        } else {

            // The corners come back as A top-left, B top-right, C bottom-left and D bottom-right,
            // so the lines A-B, B-D, D-C and C-A trace the outline.
            float[] point = getBitmapPoints(srcImage, matrix);
            float pointA_x = point[0];
            float pointA_y = point[1];
            float pointB_x = point[2];
            float pointB_y = point[3];
            float pointC_x = point[4];
            float pointC_y = point[5];
            float pointD_x = point[6];
            float pointD_y = point[7];
            canvas.drawLine(pointA_x, pointA_y, pointB_x, pointB_y, paintEdge
            );
            canvas.drawLine(pointB_x, pointB_y, pointD_x, pointD_y, paintEdge
            );
            canvas.drawLine(pointD_x, pointD_y, pointC_x, pointC_y, paintEdge
            );
            canvas.drawLine(pointC_x, pointC_y, pointA_x, pointA_y, paintEdge
            );
            canvas.drawBitmap(srcImage, matrix, null);
            // 需要第一次缩放显示全图效果

            if (isFirst) {
                setScaleType(ScaleType.CENTER_INSIDE);
                // Under the untransformed matrix, D is the bitmap's size. For example, with a
                // 1000x800 view and a 2000x1000 bitmap, the translate is (-500, -100), and then s
                // = min(0.5, 0.8) = 0.5 about (500, 400), so the image spans (0, 150) to (1000,
                // 650).
                moveMatrix.postTranslate(getWidth() / 2 - pointD_x / 2, getHeight() / 2 - pointD_y / 2);
                if (pointD_x > getWidth() || pointD_y > getHeight()) {
                    float s = Math.min(getWidth() / pointD_x, getHeight() / pointD_y);
                    moveMatrix.postScale(s, s, getWidth() / 2, getHeight() / 2);
                }
                // This pass already drew with the old matrix, so the fitted matrix is used from
                // the next draw.
                matrix.set(moveMatrix);
                isFirst = false;
            }

        }
    }

    @Override
    @SuppressWarnings("all")
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so second-finger events match ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = TRANS;
                downX = event.getX();
                downY = event.getY();
                downMatrix.set(matrix);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The midpoint is captured once, so scaling and rotation pivot on where the
                // fingers first met, not on where they move.
                mode = ZOOM;
                oldDistance = getSpaceDistance(event);
                oldRotation = getSpaceRotation(event);
                downMatrix.set(matrix);
                midPoint = getMidPoint(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {
                    moveMatrix.set(downMatrix);
                    // For example, fingers 100px apart spreading to 150px give a scale of 1.5, and
                    // an angle going from 10° to 40° adds a 30° rotation, both about midPoint.
                    float rotation = getSpaceRotation(event) - oldRotation;
                    float distance = getSpaceDistance(event);
                    float scale = distance / oldDistance;
                    moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    moveMatrix.postRotate(rotation, midPoint.x, midPoint.y);
                    // The check reads moveMatrix, so it must run after moveMatrix holds this
                    // move's transform.
                    withinBorder = getMatrixBorderCheck(srcImage, event.getX(), event.getY());
                    matrix.set(moveMatrix);
                    invalidate();
                    setImageMatrix(matrix);
                } else if (mode == TRANS) {
                    moveMatrix.set(downMatrix);
                    // The offset is the total distance from the down point, applied to the
                    // snapshot and not added per event.
                    moveMatrix.postTranslate((event.getX() - downX), (event.getY() - downY));
                    withinBorder = getMatrixBorderCheck(srcImage, event.getX(), event.getY());
                    matrix.set(moveMatrix);
                    invalidate();
                }
                setImageMatrix(matrix);
                break;
            // Lifting either finger ends the gesture, so a finger left down moves nothing until a
            // new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                mode = NONE;
                if (GlobalConfig.sIsSpringBack) {
                    /**
                     * 边界回弹功能， 中心在视图外回弹， 向视图内移动，
                     * 不回弹功能不用管
                     */
                    RectF rectF = getMatrixRectF();
                    // For example, with a 1000px-wide view and bounds from 1100 to 1500
                    // horizontally, left > width, so the image shifts by 500 - 1300 = -800 and is
                    // centered.
                    if (rectF.top > getHeight() || rectF.bottom < 0 || rectF.left > getWidth() || rectF.right < 0) {
                        matrix.postTranslate(
                                getWidth() / 2 - (rectF.left + rectF.right) / 2,
                                getHeight() / 2 - (rectF.top + rectF.bottom) / 2);
                        setImageMatrix(matrix);
                    }
                }

                break;
        }
        // Every event pushes matrix to the ImageView, in addition to the bitmap onDraw draws
        // itself.
        setImageMatrix(matrix);

        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 获取变换后图片的上下左右坐标点
     */
    private RectF getMatrixRectF() {
        // Maps the BitmapDrawable's intrinsic rectangle through the current matrix, which gives
        // axis-aligned bounds even when the image is rotated.
        RectF rectF = new RectF();
        Drawable draw = getDrawbleFormBitmap(srcImage);
        if (draw != null) {
            rectF.set(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    public Drawable getDrawbleFormBitmap(Bitmap bm) {
        return new BitmapDrawable(getResources(), bm);
    }

    /**
     * Renders the drawable into a new ARGB_8888 bitmap of its intrinsic size. This resets the
     * drawable's bounds to that size, and createBitmap throws if either size is not positive.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();  // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;  // 取 drawable 的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);  // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap);  // 建立对应 bitmap 的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);  // 把 drawable 内容画到画布中
        return bitmap;
    }

    private float downX;
    private float downY;

    /**
     * @param event
     * @return 获取两点间旋转的角度
     */
    private float getSpaceRotation(MotionEvent event) {
        // atan2 gives the angle of the vector from pointer 1 to pointer 0, in degrees from -180 to
        // 180.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * @param event
     * @return 获取两点间距离
     */
    private float getSpaceDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * @param event
     * @return 获取两点中心点
     */
    private PointF getMidPoint(MotionEvent event) {
        PointF point = new PointF();
        point.set((event.getX(0) + event.getX(1)) / 2,
                (event.getY(0) + event.getY(1)) / 2);
        return point;
    }

    /**
     * 根据图片变换矩阵获取图片四个顶点坐标
     * @param bitmap 目标图片
     * @param m 图片变换矩阵
     */
    protected float[] getBitmapPoints(Bitmap bitmap, Matrix m) {
        // The corner order set here is what onDraw and getMatrixBorderCheck index into.
        float[] dst = new float[8];
        float[] src =
                new float[]{
                        0, 0,                // 左上角
                        bitmap.getWidth(), 0,               // 右上角
                        0, bitmap.getHeight(),             // 左下角
                        bitmap.getWidth(), bitmap.getHeight() // 右下角
                };
        m.mapPoints(dst, src);
        return dst;
    }

    /**
     * 移动时，边界检查
     * @param bitmap 目标图片
     * @param x 移动时x
     * @param y 移动时y
     * @return true:在边界内，false：超出边界
     */
    @SuppressWarnings("all")
    private boolean getMatrixBorderCheck(Bitmap bitmap, float x, float y) {

        // With no bitmap, the result is false.
        if (bitmap == null) {
            return false;
        }
        float[] point = getBitmapPoints(bitmap, moveMatrix);

        float pointA_x = point[0];
        float pointA_y = point[1];
        float pointB_x = point[2];
        float pointB_y = point[3];
        float pointC_x = point[4];
        float pointC_y = point[5];
        float pointD_x = point[6];
        float pointD_y = point[7];

        // Only the top edge's length sets the threshold, so the image's height does not enter the
        // test.
        float off = 2;
        float imageWidth = (float) Math.sqrt(Math.pow(pointA_x - pointB_x, 2) + Math.pow(pointA_y - pointB_y, 2));

        double result1 = Math.sqrt(Math.pow(x
                - pointA_x, 2) + Math.pow(y - pointA_y, 2));
        double result2 = Math.sqrt(Math.pow(x
                - pointB_x, 2) + Math.pow(y - pointB_y, 2));
        double result3 = Math.sqrt(Math.pow(x
                - pointC_x, 2) + Math.pow(y - pointC_y, 2));
        double result4 = Math.sqrt(Math.pow(x
                - pointD_x, 2) + Math.pow(y - pointD_y, 2));

        // The test compares the sum of distances to the four corners against (√2 + 2) × width. For
        // example, for a 100px square, the center gives 4 × 70.7 = 282.8 and a corner gives 0 +
        // 100 + 100 + 141.4 = 341.4. Both are at most 341.4, so both count as inside.
        if ((Math.sqrt(2) + off) * imageWidth >= (result1 + result2 + result3 + result4)) {
            return true;

        } else {
            return false;
        }

    }

}
