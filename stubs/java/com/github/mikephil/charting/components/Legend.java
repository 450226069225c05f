// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): the legend of a chart: a small coloured form
// and a label for each entry (each slice of a pie, each series of bars).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private float formSize = 8f;
    private float xEntrySpace = 6f;
    private float yEntrySpace;
    private float yOffset = 3f;

    /** Below the chart in a row from the left, in a column left of the chart, or in a column in the pie's middle. */
    public enum LegendPosition {
        BELOW_CHART_LEFT, LEFT_OF_CHART_CENTER, PIECHART_CENTER
    }

    public enum LegendForm {
        SQUARE
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    /** Squares are the one form there is, so there is nothing to switch. */
    public void setForm(LegendForm form) {
    }

    /** Size of the coloured form, in dp; 0 leaves only the labels. */
    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    /** Room between entries in a row, in dp. */
    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    /** Room between entries in a column, in dp. */
    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    /** Room between the legend and the edge of the view, in dp. */
    public void setYOffset(float offset) {
        yOffset = offset;
    }

    public float getYOffset() {
        return yOffset;
    }
}
