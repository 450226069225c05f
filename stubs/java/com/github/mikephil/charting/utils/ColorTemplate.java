// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): ready-made colour sets for data sets.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 230, 170), Color.rgb(255, 245, 160), Color.rgb(255, 205, 145),
            Color.rgb(140, 210, 235), Color.rgb(255, 150, 150)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(215, 60, 110), Color.rgb(250, 150, 10), Color.rgb(245, 200, 130),
            Color.rgb(105, 165, 130), Color.rgb(50, 140, 160)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(190, 40, 50), Color.rgb(250, 100, 0), Color.rgb(245, 200, 0),
            Color.rgb(105, 160, 30), Color.rgb(180, 90, 160)};
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(205, 235, 240), Color.rgb(150, 215, 230), Color.rgb(135, 190, 200),
            Color.rgb(115, 160, 180), Color.rgb(45, 105, 125)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(65, 95, 160), Color.rgb(120, 135, 150), Color.rgb(155, 170, 60),
            Color.rgb(190, 150, 35), Color.rgb(180, 55, 60)};

    /** Android's "holo" blue. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
