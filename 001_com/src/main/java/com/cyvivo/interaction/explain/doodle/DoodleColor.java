package com.cyvivo.interaction.explain.doodle;

/**
 * A pen colour (ARGB).
 */
public class DoodleColor {
    private final int mColor;

    public DoodleColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
