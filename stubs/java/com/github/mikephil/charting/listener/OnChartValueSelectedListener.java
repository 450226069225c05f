// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): told when a tap selects a value, or clears the
// selection (a tap beside the data, or a second tap on the selected value).
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
