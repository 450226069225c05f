// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): what a bar chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor(int index);

    String getLabel();

    boolean isHighlightEnabled();

    ValueFormatter getValueFormatter();

    /** The share of each bar's slot left empty, in percent. */
    float getBarSpacePercent();
}
