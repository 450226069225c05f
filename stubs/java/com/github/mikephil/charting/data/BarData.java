// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): the data of a bar chart: one label per x index
// and the bar series, drawn side by side at each index.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
