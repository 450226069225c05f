// Stand-in for the LoopView library (com.weigan.loopview): a wheel of text rows that is dragged or tapped; the row
// that settles between the two lines in the middle is the selected one and is reported to the listener.
package com.weigan.loopview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final int VISIBLE_ROWS = 7;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int touchSlop;
    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    private float lineSpacing = 2f;
    private int selected;
    /** Scroll position in pixels: row i is in the middle when offset == i * rowHeight. */
    private float offset;
    private float downY;
    private float lastY;
    private boolean dragged;
    private ValueAnimator settle;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : new ArrayList<>(items);
        setInitPosition(selected);
    }

    public void setInitPosition(int position) {
        selected = items.isEmpty() ? 0 : Math.max(0, Math.min(position, items.size() - 1));
        offset = selected * rowHeight();
        requestLayout();
        invalidate();
    }

    /** Stops the wheel from wrapping around: it ends at the first and the last item. */
    public void setNotLoop() {
        loop = false;
        setInitPosition(selected);
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacing = multiplier;
        setInitPosition(selected);
    }

    /** @param size text size in sp */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        setInitPosition(selected);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return textPaint.getTextSize() * lineSpacing;
    }

    private int itemAt(int row) {
        int n = items.size();
        if (loop) {
            return ((row % n) + n) % n;
        }
        return row >= 0 && row < n ? row : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (String s : items) {
            width = Math.max(width, (int) textPaint.measureText(s));
        }
        int height = Math.round(rowHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float cy = getHeight() / 2f;
        float cx = getWidth() / 2f;
        canvas.drawLine(0, cy - row / 2, getWidth(), cy - row / 2, linePaint);
        canvas.drawLine(0, cy + row / 2, getWidth(), cy + row / 2, linePaint);
        if (items.isEmpty()) {
            return;
        }
        float pos = offset / row;
        int first = (int) Math.floor(pos) - VISIBLE_ROWS / 2 - 1;
        for (int r = first; r <= first + VISIBLE_ROWS + 2; r++) {
            int index = itemAt(r);
            if (index < 0) {
                continue;
            }
            float y = cy + (r - pos) * row;
            boolean middle = Math.abs(y - cy) < row / 2;
            textPaint.setColor(middle ? 0xFF313131 : 0xFFAFAFAF);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(items.get(index), cx, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                }
                downY = lastY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    offset += lastY - event.getY();
                    if (!loop) {
                        offset = Math.max(0, Math.min(offset, (items.size() - 1) * rowHeight()));
                    }
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int target = Math.round(offset / rowHeight());
                if (!dragged && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap moves the tapped row into the middle.
                    target += Math.round((event.getY() - getHeight() / 2f) / rowHeight());
                    performClick();
                }
                if (!loop) {
                    target = Math.max(0, Math.min(target, items.size() - 1));
                }
                settleTo(target);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void settleTo(final int row) {
        settle = ValueAnimator.ofFloat(offset, row * rowHeight());
        settle.setDuration(150);
        settle.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        settle.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                selected = itemAt(row);
                // Keep the offset small on a looping wheel, pointing at the same item.
                offset = selected * rowHeight();
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(selected);
                }
            }
        });
        settle.start();
    }
}
