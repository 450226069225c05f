// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): what pie and bar charts share: the data, the
// legend, the description, the offsets, the grow-in animation and the touch handling: a tap selects the value under
// the finger (or clears the selection when it hits nothing or the selected value again) and tells the
// OnChartValueSelectedListener; every gesture is reported to the OnChartGestureListener.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected final ViewPortHandler viewPort = new ViewPortHandler();
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 0 to 1 while the chart grows in (animateY), 1 otherwise. */
    protected float phaseY = 1f;
    private final Legend legend = new Legend();
    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.#");
    private final GestureDetector detector;
    private String description = "";
    private float extraLeft;
    private float extraTop;
    private float extraRight;
    private float extraBottom;
    private boolean highlightPerTap = true;
    private Highlight[] highlighted;
    private Highlight lastTapped;
    private ChartGesture lastGesture = ChartGesture.NONE;
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new Gestures());
    }

    /** Replaces the data and clears the selection. */
    public void setData(T data) {
        mData = data;
        highlighted = null;
        lastTapped = null;
        invalidate();
    }

    /** Text written small in the bottom right corner; empty for none. */
    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    /** Room (dp) kept free on each side, besides the padding. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** Draws these values highlighted (null for none), without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        lastTapped = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    /** Grows the values from zero to their size over {@code durationMillis}. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected boolean isHighlighted(int xIndex, int dataSetIndex) {
        if (highlighted != null) {
            for (Highlight h : highlighted) {
                if (h != null && h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    protected String format(ValueFormatter formatter, float value, Entry entry, int dataSetIndex) {
        return formatter != null ? formatter.getFormattedValue(value, entry, dataSetIndex, viewPort)
                : defaultFormat.format(value);
    }

    protected abstract boolean hasValues();

    /** Draws the data inside {@code content} (the view less padding, offsets and legend). */
    protected abstract void drawData(Canvas canvas, RectF content);

    /** The value drawn at this point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract Entry getEntryForHighlight(Highlight h);

    protected abstract int getLegendCount();

    protected abstract String getLegendLabel(int index);

    protected abstract int getLegendColor(int index);

    /** A drag over the chart moved the finger by (-dx, -dy); returns the gesture it made, or null if none. */
    protected ChartGesture onDrag(MotionEvent e, float dx, float dy) {
        return null;
    }

    protected void onFling(MotionEvent e, float velocityX, float velocityY) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || !hasValues()) {
            textPaint.setColor(Color.GRAY);
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("暂无图表数据", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        RectF content = viewPort.getContentRect();
        content.set(getPaddingLeft() + dp(extraLeft), getPaddingTop() + dp(extraTop),
                getWidth() - getPaddingRight() - dp(extraRight), getHeight() - getPaddingBottom() - dp(extraBottom));
        boolean withLegend = legend.isEnabled() && getLegendCount() > 0;
        if (withLegend) {
            drawLegend(canvas, content, true);
        }
        drawData(canvas, content);
        if (withLegend && legend.getPosition() == Legend.LegendPosition.PIECHART_CENTER) {
            drawLegend(canvas, content, false);
        }
        if (!description.isEmpty()) {
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(dp(9));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(5),
                    getHeight() - getPaddingBottom() - dp(5), textPaint);
        }
    }

    /**
     * Draws a legend below or left of the chart and takes its room from {@code content} (first pass), or draws a
     * legend in the middle of the pie (second pass).
     */
    private void drawLegend(Canvas canvas, RectF content, boolean firstPass) {
        Legend.LegendPosition position = legend.getPosition();
        if (firstPass == (position == Legend.LegendPosition.PIECHART_CENTER)) {
            return;
        }
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float form = dp(legend.getFormSize());
        float formGap = form > 0 ? dp(4) : 0;
        float lineHeight = Math.max(fm.descent - fm.ascent, form);
        int n = getLegendCount();
        float widest = 0;
        for (int i = 0; i < n; i++) {
            widest = Math.max(widest, textPaint.measureText(getLegendLabel(i)));
        }
        float x;
        float y;
        if (position == Legend.LegendPosition.BELOW_CHART_LEFT) {
            content.bottom -= lineHeight + dp(legend.getYOffset());
            x = content.left;
            y = content.bottom;
        } else {
            float height = n * lineHeight + (n - 1) * dp(legend.getYEntrySpace());
            float width = form + formGap + widest;
            if (position == Legend.LegendPosition.LEFT_OF_CHART_CENTER) {
                x = content.left;
                content.left += width + dp(legend.getXEntrySpace());
            } else {
                x = content.centerX() - width / 2;
            }
            y = content.centerY() - height / 2;
        }
        for (int i = 0; i < n; i++) {
            String label = getLegendLabel(i);
            if (form > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getLegendColor(i));
                float top = y + (lineHeight - form) / 2;
                canvas.drawRect(x, top, x + form, top + form, paint);
            }
            canvas.drawText(label, x + form + formGap, y + (lineHeight - fm.ascent - fm.descent) / 2, textPaint);
            if (position == Legend.LegendPosition.BELOW_CHART_LEFT) {
                x += form + formGap + textPaint.measureText(label) + dp(legend.getXEntrySpace());
            } else {
                y += lineHeight + dp(legend.getYEntrySpace());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastGesture = ChartGesture.NONE;
            if (gestureListener != null) {
                gestureListener.onChartGestureStart(event, lastGesture);
            }
        }
        detector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureListener != null) {
            gestureListener.onChartGestureEnd(event, lastGesture);
        }
        return true;
    }

    private void performHighlight(float x, float y) {
        Highlight h = mData == null ? null : getHighlightByTouchPoint(x, y);
        if (h == null || h.equalTo(lastTapped)) {
            h = null;
        }
        lastTapped = h;
        highlighted = h == null ? null : new Highlight[]{h};
        invalidate();
        if (selectionListener == null) {
            return;
        }
        Entry entry = h == null ? null : getEntryForHighlight(h);
        if (entry == null) {
            selectionListener.onNothingSelected();
        } else {
            selectionListener.onValueSelected(entry, h.getDataSetIndex(), h);
        }
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            lastGesture = ChartGesture.SINGLE_TAP;
            if (gestureListener != null) {
                gestureListener.onChartSingleTapped(e);
            }
            if (highlightPerTap) {
                performHighlight(e.getX(), e.getY());
            }
            performClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lastGesture = ChartGesture.DOUBLE_TAP;
            if (gestureListener != null) {
                gestureListener.onChartDoubleTapped(e);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            lastGesture = ChartGesture.LONG_PRESS;
            if (gestureListener != null) {
                gestureListener.onChartLongPressed(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            ChartGesture gesture = onDrag(e2, distanceX, distanceY);
            if (gesture != null) {
                lastGesture = gesture;
            }
            return gesture != null;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastGesture = ChartGesture.FLING;
            if (gestureListener != null) {
                gestureListener.onChartFling(e1, e2, velocityX, velocityY);
            }
            Chart.this.onFling(e2, velocityX, velocityY);
            return true;
        }
    }
}
