// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): the x axis of a bar chart: one label per x
// index, under (or over) the bars, with optional vertical grid lines.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
    private XAxisPosition position = XAxisPosition.TOP;
    private boolean drawGridLines = true;
    private int spaceBetweenLabels = 4;
    private int labelsToSkip = -1;

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Least room (in characters) kept between labels when the axis picks how many labels to skip. */
    public void setSpaceBetweenLabels(int characters) {
        spaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }

    /** Draws every (count + 1)-th label, whatever room they need; 0 draws them all. */
    public void setLabelsToSkip(int count) {
        labelsToSkip = Math.max(0, count);
    }

    /** -1 while the axis picks the number itself. */
    public int getLabelsToSkip() {
        return labelsToSkip;
    }
}
