// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): the area of a chart view that the data is
// drawn in (the view minus its offsets).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();

    public RectF getContentRect() {
        return content;
    }
}
