// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): a bar chart drawn on a Canvas: at each x index
// one bar per data set in the set's colour for that index, the x labels below, a value axis with round labels and
// grid lines, and each bar's value (through the formatter) above or inside its top. It neither zooms nor pans.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;
import java.util.List;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final RectF bar = new RectF();
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground = true;
    private int maxVisibleValueCount = 100;
    /** The value range of the last drawing. */
    private float axisMin;
    private float axisMax;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** With true, each bar's full-height slot is drawn grey behind it. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Values are written only while the chart has at most this many bars. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** This chart never zooms, so zooming stays off whatever is passed. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** This chart never zooms, so a double tap only reaches the gesture listener. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** This chart never zooms, so there is no pinch. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Only taps select values here; a drag never does. */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    private int xCount() {
        int count = mData.getXVals().size();
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                count = Math.max(count, set.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        return count;
    }

    private int entryCount() {
        int count = 0;
        for (IBarDataSet set : mData.getDataSets()) {
            count += set.getEntryCount();
        }
        return count;
    }

    @Override
    protected boolean hasValues() {
        return entryCount() > 0;
    }

    private float yOf(float value, RectF content) {
        return content.bottom - (value - axisMin) / (axisMax - axisMin) * content.height();
    }

    /** Label values of the value axis from axisMin to axisMax. */
    private float[] yLabels(YAxis axis) {
        int count = axis.getLabelCount();
        float range = axisMax - axisMin;
        if (axis.isForceLabelsEnabled()) {
            float[] labels = new float[count];
            for (int i = 0; i < count; i++) {
                labels[i] = axisMin + range * i / (count - 1);
            }
            return labels;
        }
        // A round step (1, 2 or 5 times a power of ten), never below the granularity.
        double raw = range / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / magnitude > 5 ? 10 * magnitude : raw / magnitude > 2 ? 5 * magnitude
                : raw / magnitude > 1 ? 2 * magnitude : magnitude;
        if (axis.getGranularity() > 0) {
            step = Math.ceil(step / axis.getGranularity()) * axis.getGranularity();
        }
        double first = Math.ceil(axisMin / step) * step;
        int n = (int) Math.floor((axisMax - first) / step + 1e-6) + 1;
        float[] labels = new float[Math.max(n, 0)];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (float) (first + i * step);
        }
        return labels;
    }

    private DecimalFormat yFormat(float[] labels) {
        float step = labels.length > 1 ? labels[1] - labels[0] : 1;
        int digits = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
        StringBuilder pattern = new StringBuilder("###,###,##0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString());
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        List<IBarDataSet> sets = mData.getDataSets();
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (IBarDataSet set : sets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float v = set.getEntryForIndex(i).getVal();
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        axisMin = Float.isNaN(axisLeft.getAxisMinValue()) ? Math.min(0, min) : axisLeft.getAxisMinValue();
        axisMax = Math.max(max, axisMin);
        if (axisMax - axisMin <= 0) {
            axisMax = axisMin + 1;
        }
        axisMax += (axisMax - axisMin) * axisLeft.getSpaceTop() / 100f;

        // Room for the axis labels.
        float[] leftLabels = yLabels(axisLeft);
        float[] rightLabels = yLabels(axisRight);
        DecimalFormat leftFormat = yFormat(leftLabels);
        DecimalFormat rightFormat = yFormat(rightLabels);
        content.top += dp(Math.max(axisLeft.getTextSize(), axisRight.getTextSize())) / 2;
        content.left += axisRoom(axisLeft, leftLabels, leftFormat);
        content.right -= axisRoom(axisRight, rightLabels, rightFormat);
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        Paint.FontMetrics xfm = textPaint.getFontMetrics();
        float xLabelHeight = xAxis.isEnabled() ? xfm.descent - xfm.ascent + dp(4) : 0;
        if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            content.bottom -= xLabelHeight;
        } else {
            content.top += xLabelHeight;
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(content, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        drawYAxis(canvas, content, axisLeft, leftLabels, leftFormat, true);
        drawYAxis(canvas, content, axisRight, rightLabels, rightFormat, false);

        int count = xCount();
        float slot = content.width() / count;
        if (xAxis.isEnabled()) {
            drawXAxis(canvas, content, slot, count, xfm);
        }

        int valueCount = entryCount();
        textPaint.setTextSize(dp(mData.getValueTextSize()));
        textPaint.setColor(mData.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics vfm = textPaint.getFontMetrics();
        float base = yOf(Math.max(axisMin, Math.min(0, axisMax)), content);
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            ValueFormatter formatter = set.getValueFormatter() != null ? set.getValueFormatter()
                    : mData.getValueFormatter();
            float used = slot * (1 - set.getBarSpacePercent() / 100f);
            float width = used / sets.size();
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = content.left + slot * e.getXIndex() + (slot - used) / 2 + width * s;
                if (drawBarShadow) {
                    paint.setColor(0xFFD7D7D7);
                    canvas.drawRect(left, content.top, left + width, content.bottom, paint);
                }
                float top = yOf(e.getVal() * phaseY, content);
                bar.set(left, Math.min(top, base), left + width, Math.max(top, base));
                paint.setColor(set.getColor(i));
                canvas.drawRect(bar, paint);
                if (set.isHighlightEnabled() && isHighlighted(e.getXIndex(), s)) {
                    paint.setColor(0x78000000);
                    canvas.drawRect(bar, paint);
                }
                if (valueCount <= maxVisibleValueCount) {
                    String text = format(formatter, e.getVal(), e, s);
                    float y = drawValueAboveBar ? bar.top - vfm.descent - dp(3) : bar.top - vfm.ascent + dp(3);
                    canvas.drawText(text, bar.centerX(), y, textPaint);
                }
            }
        }
    }

    private float axisRoom(YAxis axis, float[] labels, DecimalFormat format) {
        if (!axis.isEnabled() || axis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            return 0;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        float widest = 0;
        for (float v : labels) {
            widest = Math.max(widest, textPaint.measureText(format.format(v)));
        }
        return widest + dp(10);
    }

    private void drawYAxis(Canvas canvas, RectF content, YAxis axis, float[] labels, DecimalFormat format,
                           boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float edge = left ? content.left : content.right;
        float x = left == outside ? edge - dp(5) : edge + dp(5);
        for (float v : labels) {
            float y = yOf(v, content);
            paint.setColor(0xFFDDDDDD);
            canvas.drawLine(content.left, y, content.right, y, paint);
            canvas.drawText(format.format(v), x, outside ? y - (fm.ascent + fm.descent) / 2 : y - fm.descent, textPaint);
        }
        paint.setColor(0xFF888888);
        canvas.drawLine(edge, content.top, edge, content.bottom, paint);
    }

    private void drawXAxis(Canvas canvas, RectF content, float slot, int count, Paint.FontMetrics fm) {
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        List<String> labels = mData.getXVals();
        int step = xAxis.getLabelsToSkip() + 1;
        if (xAxis.getLabelsToSkip() < 0) {
            float widest = 0;
            for (String label : labels) {
                widest = Math.max(widest, textPaint.measureText(label));
            }
            float room = widest + xAxis.getSpaceBetweenLabels() * textPaint.measureText("H");
            step = Math.max(1, (int) Math.ceil(room / slot));
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? content.bottom : content.top;
        float textY = bottom ? axisY + dp(2) - fm.ascent : axisY - dp(2) - fm.descent;
        for (int i = 0; i < count; i += step) {
            float x = content.left + slot * (i + 0.5f);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(0xFFDDDDDD);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (i < labels.size()) {
                canvas.drawText(labels.get(i), x, textY, textPaint);
            }
        }
        paint.setColor(0xFF888888);
        canvas.drawLine(content.left, axisY, content.right, axisY, paint);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        RectF content = viewPort.getContentRect();
        if (!hasValues() || !content.contains(x, y)) {
            return null;
        }
        int count = xCount();
        float slot = content.width() / count;
        int xIndex = Math.min(count - 1, (int) ((x - content.left) / slot));
        int sets = mData.getDataSets().size();
        float used = slot * (1 - mData.getDataSets().get(0).getBarSpacePercent() / 100f);
        float into = x - content.left - slot * xIndex - (slot - used) / 2;
        int setIndex = Math.max(0, Math.min(sets - 1, (int) (into / (used / sets))));
        Highlight h = new Highlight(xIndex, setIndex);
        return getEntryForHighlight(h) == null ? null : h;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        if (h.getDataSetIndex() >= mData.getDataSets().size()) {
            return null;
        }
        IBarDataSet set = mData.getDataSets().get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getXIndex() == h.getXIndex()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    @Override
    protected int getLegendCount() {
        return mData.getDataSets().size();
    }

    @Override
    protected String getLegendLabel(int index) {
        String label = mData.getDataSets().get(index).getLabel();
        return label == null ? "" : label;
    }

    @Override
    protected int getLegendColor(int index) {
        return mData.getDataSets().get(index).getColor(0);
    }
}
