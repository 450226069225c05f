// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): a value axis of a bar chart, with its labels,
// horizontal grid lines and range (from the data, or from a set minimum, with room kept above the top value).
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    private int labelCount = 6;
    private boolean forceLabels;
    private float granularity;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;
    private float axisMinValue = Float.NaN;

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    /** About {@code count} labels; with force exactly that many, evenly spread (not at round values). */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    /** The smallest step between two labels (1 keeps labels on whole numbers). */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    /** Room kept above the highest value, in percent of the axis range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    /** NaN when the minimum comes from the data. */
    public float getAxisMinValue() {
        return axisMinValue;
    }
}
