// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): the x labels and data sets of a chart, with the
// size, colour and formatter of the value labels.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S> {
    private final List<String> xVals;
    private final List<S> dataSets;
    private ValueFormatter valueFormatter;
    private float valueTextSize = 13f;
    private int valueTextColor = 0xFF000000;

    protected ChartData(List<String> xVals, List<S> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<S>() : dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<S> getDataSets() {
        return dataSets;
    }

    /** Used for every data set that has no formatter of its own. */
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
