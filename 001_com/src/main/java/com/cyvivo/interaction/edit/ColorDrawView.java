package com.cyvivo.interaction.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch of the palettes: a round spot of its colour; when selected, a ring around it.
 */
public class ColorDrawView extends View {
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor = Color.BLACK;

    public ColorDrawView(Context context) {
        this(context, null);
    }

    public ColorDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFillPaint.setStyle(Paint.Style.FILL);
        mRingPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The colour (an ARGB value) shown by the swatch.
     */
    public void setColorName(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float ring = Math.max(2f, radius / 6f);
        mFillPaint.setColor(mColor);
        canvas.drawCircle(cx, cy, radius - 2 * ring, mFillPaint);
        if (isSelected()) {
            mRingPaint.setStrokeWidth(ring);
            mRingPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
            canvas.drawCircle(cx, cy, radius - ring / 2, mRingPaint);
        }
    }
}
