package com.cyvivo.interaction.explain.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.cyvivo.interaction.explain.doodle.core.IDoodle;
import com.cyvivo.interaction.explain.doodle.core.IDoodleItem;

/**
 * A hand-written stroke in picture pixels. It is built point by point; each new piece is also
 * drawn at once onto the canvas passed in, so a stroke shows while it is being written. An eraser
 * stroke clears what lies under it.
 */
class DoodlePath implements IDoodleItem {
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mOwner;
    private float mStartX, mStartY, mLastX, mLastY, mMidX, mMidY;

    /**
     * @param owner together-class user type that wrote the stroke (GlobalConfig.TogetherCLassType)
     */
    DoodlePath(boolean eraser, int color, float size, int owner) {
        mOwner = owner;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(size);
        mPaint.setColor(color);
        if (eraser) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    int getOwner() {
        return mOwner;
    }

    void start(float x, float y, Canvas canvas) {
        mPath.moveTo(x, y);
        mStartX = mLastX = mMidX = x;
        mStartY = mLastY = mMidY = y;
        canvas.drawPoint(x, y, mPaint);
    }

    /**
     * Curves through the previous point to the middle of the last piece, which smooths the line.
     */
    void add(float x, float y, Canvas canvas) {
        float midX = (mLastX + x) / 2;
        float midY = (mLastY + y) / 2;
        Path piece = new Path();
        piece.moveTo(mMidX, mMidY);
        piece.quadTo(mLastX, mLastY, midX, midY);
        canvas.drawPath(piece, mPaint);
        mPath.quadTo(mLastX, mLastY, midX, midY);
        mMidX = midX;
        mMidY = midY;
        mLastX = x;
        mLastY = y;
    }

    void end(float x, float y, Canvas canvas) {
        add(x, y, canvas);
        Path piece = new Path();
        piece.moveTo(mMidX, mMidY);
        piece.lineTo(x, y);
        canvas.drawPath(piece, mPaint);
        mPath.lineTo(x, y);
    }

    @Override
    public void setDoodle(IDoodle doodle) {
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPoint(mStartX, mStartY, mPaint);
        canvas.drawPath(mPath, mPaint);
    }
}
