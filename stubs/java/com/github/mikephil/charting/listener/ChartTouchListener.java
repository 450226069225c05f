// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): names of the gestures a chart reports to its
// OnChartGestureListener (the touch handling itself is in charts.Chart).
package com.github.mikephil.charting.listener;

public class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
