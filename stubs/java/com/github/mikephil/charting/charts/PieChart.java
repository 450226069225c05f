// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): a pie chart drawn on a Canvas: one slice per
// entry in the data set's colours, the x labels inside the slices and the values (or their percentages) inside
// or outside at the end of a value line, an optional hole; a finger drag turns the pie and a fling lets it spin on
// and slow down.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;

public class PieChart extends Chart<PieData> {
    private static final float FRAME_SECONDS = 1 / 60f;
    private final Path path = new Path();
    private final RectF oval = new RectF();
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private float decelerationFrictionCoef = 0.9f;
    /** Spin left after a fling, in degrees per second. */
    private float spinVelocity;
    /** Geometry of the last drawing, for hit tests. */
    private float centerX;
    private float centerY;
    private float radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With true, the values are shown (and formatted) as their percentage of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** In percent of the radius: the see-through ring drawn around the hole. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** This stand-in has no centre text (nothing sets one), so there is nothing to switch off. */
    public void setDrawCenterText(boolean enabled) {
    }

    /** Where the first slice starts, in degrees clockwise from the right. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Share (0 to 1) of its speed that a flung pie keeps from one frame to the next. */
    public void setDragDecelerationFrictionCoef(float coef) {
        decelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    private float total() {
        PieDataSet set = mData.getDataSet();
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getVal());
        }
        return total;
    }

    /** The slice's sweep as drawn now (it grows while the chart animates in). */
    private float sweep(Entry e, float total) {
        return Math.abs(e.getVal()) / total * 360f * phaseY;
    }

    @Override
    protected boolean hasValues() {
        return mData.getDataSet() != null && mData.getDataSet().getEntryCount() > 0 && total() > 0;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        float total = total();
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        textPaint.setTextSize(dp(mData.getValueTextSize()));
        textPaint.setColor(mData.getValueTextColor());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float part1 = set.getValueLinePart1Length() * 0.4f;
        float part2 = set.getValueLinePart2Length() * 0.4f;
        float shift = dp(set.getSelectionShift());
        float halfW = content.width() / 2 - shift;
        float halfH = content.height() / 2 - shift;
        if (outside) {
            float widest = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                widest = Math.max(widest, textPaint.measureText(valueText(e, total)));
            }
            radius = Math.min((halfW - widest - dp(4)) / (1 + part1 + part2), (halfH - textHeight) / (1 + part1));
        } else {
            radius = Math.min(halfW, halfH);
        }
        radius = Math.max(radius, dp(8));
        centerX = content.centerX();
        centerY = content.centerY();

        float angle = rotationAngle;
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float sweep = sweep(e, total);
            float r = set.isHighlightEnabled() && isHighlighted(e.getXIndex(), 0) ? radius + shift : radius;
            float drawn = set.getEntryCount() > 1 ? sweep - gap : sweep;
            if (drawn > 0) {
                oval.set(centerX - r, centerY - r, centerX + r, centerY + r);
                path.reset();
                if (drawn >= 360f) {
                    path.addOval(oval, Path.Direction.CW);
                } else {
                    path.moveTo(centerX, centerY);
                    path.arcTo(oval, angle + (sweep - drawn) / 2, drawn);
                    path.close();
                }
                paint.setColor(set.getColor(i));
                canvas.drawPath(path, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, radius * holeRadius / 100f, paint);
        }

        angle = rotationAngle;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(set.getValueLineColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float labelRadius = drawHole ? radius * (1 + holeRadius / 100f) / 2 : radius * 0.6f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float sweep = sweep(e, total);
            double mid = Math.toRadians(angle + sweep / 2);
            angle += sweep;
            if (sweep <= 0) {
                continue;
            }
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            String label = e.getXIndex() >= 0 && e.getXIndex() < mData.getXVals().size()
                    ? mData.getXVals().get(e.getXIndex()) : null;
            String value = valueText(e, total);
            float lx = centerX + cos * labelRadius;
            float ly = centerY + sin * labelRadius;
            if (outside) {
                float r0 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float r1 = radius * (1 + part1);
                float x1 = centerX + cos * r1;
                float y1 = centerY + sin * r1;
                float x2 = x1 + (cos >= 0 ? 1 : -1) * radius * part2;
                canvas.drawLine(centerX + cos * r0, centerY + sin * r0, x1, y1, paint);
                canvas.drawLine(x1, y1, x2, y1, paint);
                textPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(value, x2 + (cos >= 0 ? dp(2) : -dp(2)), y1 - (fm.ascent + fm.descent) / 2, textPaint);
                textPaint.setTextAlign(Paint.Align.CENTER);
                if (label != null) {
                    canvas.drawText(label, lx, ly - (fm.ascent + fm.descent) / 2, textPaint);
                }
            } else {
                if (label != null) {
                    canvas.drawText(label, lx, ly - fm.descent, textPaint);
                }
                canvas.drawText(value, lx, ly - fm.ascent, textPaint);
            }
        }
    }

    private String valueText(Entry e, float total) {
        float value = usePercentValues ? Math.abs(e.getVal()) / total * 100f : e.getVal();
        PieDataSet set = mData.getDataSet();
        return format(set.getValueFormatter() != null ? set.getValueFormatter() : mData.getValueFormatter(),
                value, e, 0);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (!hasValues() || radius <= 0) {
            return null;
        }
        PieDataSet set = mData.getDataSet();
        double distance = Math.hypot(x - centerX, y - centerY);
        if (distance > radius + dp(set.getSelectionShift()) || drawHole && distance < radius * holeRadius / 100f) {
            return null;
        }
        float touchAngle = angleOf(x, y);
        float total = total();
        float start = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float sweep = sweep(e, total);
            float into = ((touchAngle - start) % 360f + 360f) % 360f;
            if (into < sweep) {
                return new Highlight(e.getXIndex(), 0);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getXIndex() == h.getXIndex()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    @Override
    protected int getLegendCount() {
        return mData.getDataSet().getEntryCount();
    }

    @Override
    protected String getLegendLabel(int index) {
        int x = mData.getDataSet().getEntryForIndex(index).getXIndex();
        return x >= 0 && x < mData.getXVals().size() ? mData.getXVals().get(x) : "";
    }

    @Override
    protected int getLegendColor(int index) {
        return mData.getDataSet().getColor(index);
    }

    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            spinVelocity = 0;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected ChartGesture onDrag(MotionEvent e, float dx, float dy) {
        if (!rotationEnabled || radius <= 0) {
            return null;
        }
        float delta = angleOf(e.getX(), e.getY()) - angleOf(e.getX() + dx, e.getY() + dy);
        delta = ((delta + 540f) % 360f) - 180f;
        rotationAngle = (rotationAngle + delta) % 360f;
        invalidate();
        return ChartGesture.ROTATE;
    }

    @Override
    protected void onFling(MotionEvent e, float velocityX, float velocityY) {
        float rx = e.getX() - centerX;
        float ry = e.getY() - centerY;
        float distance = (float) Math.hypot(rx, ry);
        if (!rotationEnabled || distance < 1) {
            return;
        }
        // The part of the finger's speed that goes round the centre, turned into degrees per second.
        float tangential = (rx * velocityY - ry * velocityX) / distance;
        spinVelocity = (float) Math.toDegrees(tangential / distance);
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                if (Math.abs(spinVelocity) < 1f) {
                    spinVelocity = 0;
                    return;
                }
                rotationAngle = (rotationAngle + spinVelocity * FRAME_SECONDS) % 360f;
                spinVelocity *= decelerationFrictionCoef;
                invalidate();
                postOnAnimation(this);
            }
        });
    }
}
