// Stand-in for the SimpleCropView library (com.isseiaoki.simplecropview): shows a bitmap fitted in the view with a
// crop frame that the user drags (inside) or resizes (by a corner); the image can be turned by quarter turns and
// getCroppedBitmap() returns the part of the image inside the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int LEFT_TOP = 2;
    private static final int RIGHT_TOP = 3;
    private static final int LEFT_BOTTOM = 4;
    private static final int RIGHT_BOTTOM = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path shade = new Path();
    /** Where the bitmap is drawn, in view pixels. */
    private final RectF imageRect = new RectF();
    /** The crop frame, in bitmap pixels. */
    private final RectF frame = new RectF();
    private final float density;
    private Bitmap bitmap;
    private int touchMode = NONE;
    private float lastX;
    private float lastY;

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /** Shows {@code bm} with the crop frame around the whole image. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        if (bm != null) {
            frame.set(0, 0, bm.getWidth(), bm.getHeight());
        }
        super.setImageBitmap(bm);
    }

    /** Turns the image by a quarter turn (clockwise for ROTATE_90D) and resets the frame to the whole image. */
    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees.value);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
    }

    /** The part of the image inside the crop frame, or null when no image is set. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.round(frame.left));
        int top = Math.max(0, Math.round(frame.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(frame.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(frame.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private float scale() {
        return imageRect.width() / bitmap.getWidth();
    }

    private void layoutImage() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float s = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
        float dw = bitmap.getWidth() * s;
        float dh = bitmap.getHeight() * s;
        float l = getPaddingLeft() + (w - dw) / 2;
        float t = getPaddingTop() + (h - dh) / 2;
        imageRect.set(l, t, l + dw, t + dh);
    }

    private RectF frameOnView() {
        float s = scale();
        return new RectF(imageRect.left + frame.left * s, imageRect.top + frame.top * s,
                imageRect.left + frame.right * s, imageRect.top + frame.bottom * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        layoutImage();
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        RectF f = frameOnView();
        shade.reset();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(imageRect, Path.Direction.CW);
        shade.addRect(f, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawPath(shade, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(f, paint);
        paint.setStyle(Paint.Style.FILL);
        float r = 7 * density;
        canvas.drawCircle(f.left, f.top, r, paint);
        canvas.drawCircle(f.right, f.top, r, paint);
        canvas.drawCircle(f.left, f.bottom, r, paint);
        canvas.drawCircle(f.right, f.bottom, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || imageRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = hit(frameOnView(), x, y);
                lastX = x;
                lastY = y;
                if (touchMode != NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return touchMode != NONE;
            case MotionEvent.ACTION_MOVE:
                float s = scale();
                drag((x - lastX) / s, (y - lastY) / s);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int hit(RectF f, float x, float y) {
        float reach = 24 * density;
        boolean left = Math.abs(x - f.left) < reach;
        boolean right = Math.abs(x - f.right) < reach;
        boolean top = Math.abs(y - f.top) < reach;
        boolean bottom = Math.abs(y - f.bottom) < reach;
        if (left && top) {
            return LEFT_TOP;
        } else if (right && top) {
            return RIGHT_TOP;
        } else if (left && bottom) {
            return LEFT_BOTTOM;
        } else if (right && bottom) {
            return RIGHT_BOTTOM;
        }
        return f.contains(x, y) ? MOVE : NONE;
    }

    /** Moves the frame or one corner by (dx, dy) bitmap pixels, keeping it inside the image and not too small. */
    private void drag(float dx, float dy) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float min = Math.min(Math.min(w, h), 48 * density / scale());
        if (touchMode == MOVE) {
            dx = Math.max(-frame.left, Math.min(dx, w - frame.right));
            dy = Math.max(-frame.top, Math.min(dy, h - frame.bottom));
            frame.offset(dx, dy);
            return;
        }
        if (touchMode == LEFT_TOP || touchMode == LEFT_BOTTOM) {
            frame.left = Math.max(0, Math.min(frame.left + dx, frame.right - min));
        } else {
            frame.right = Math.min(w, Math.max(frame.right + dx, frame.left + min));
        }
        if (touchMode == LEFT_TOP || touchMode == RIGHT_TOP) {
            frame.top = Math.max(0, Math.min(frame.top + dy, frame.bottom - min));
        } else {
            frame.bottom = Math.min(h, Math.max(frame.bottom + dy, frame.top + min));
        }
    }
}
