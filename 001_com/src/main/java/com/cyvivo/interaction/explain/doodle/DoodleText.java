package com.cyvivo.interaction.explain.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cyvivo.interaction.explain.doodle.core.IDoodle;
import com.cyvivo.interaction.explain.doodle.core.IDoodleSelectableItem;

/**
 * A line of text whose top-left corner is at (x, y) in picture pixels.
 */
public class DoodleText implements IDoodleSelectableItem {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IDoodle mDoodle;
    private String mText;
    private float mX;
    private float mY;
    private boolean mSelected;

    public DoodleText(IDoodle doodle, String text, float size, DoodleColor color, float x, float y) {
        mDoodle = doodle;
        mText = text;
        mX = x;
        mY = y;
        mPaint.setTextSize(size);
        mPaint.setColor(color.getColor());
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
        if (mDoodle != null) {
            mDoodle.refresh();
        }
    }

    @Override
    public void setDoodle(IDoodle doodle) {
        mDoodle = doodle;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawText(mText, mX, mY - mPaint.ascent(), mPaint);
    }

    @Override
    public boolean contains(float x, float y) {
        RectF r = new RectF();
        getBounds(r);
        // a finger is wider than thin text: half the text height around it counts too
        float slop = r.height() / 2;
        r.inset(-slop, -slop);
        return r.contains(x, y);
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    public void translate(float dx, float dy) {
        mX += dx;
        mY += dy;
    }

    @Override
    public void getBounds(RectF rect) {
        rect.set(mX, mY, mX + mPaint.measureText(mText), mY + mPaint.descent() - mPaint.ascent());
    }
}
