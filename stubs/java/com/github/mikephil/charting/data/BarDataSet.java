// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): the entries of one series of bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private float barSpacePercent = 15f;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** The share of each bar's slot that stays empty between neighbouring bars, in percent. */
    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    @Override
    public float getBarSpacePercent() {
        return barSpacePercent;
    }
}
