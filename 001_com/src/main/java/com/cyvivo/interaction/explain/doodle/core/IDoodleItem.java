package com.cyvivo.interaction.explain.doodle.core;

import android.graphics.Canvas;

/**
 * One drawn thing of a doodle (a stroke, a text). Its coordinates are in picture pixels, so an
 * item can be moved to another doodle of the same picture size and draws at the same place.
 */
public interface IDoodleItem {

    /**
     * Called when the item is added to a doodle.
     */
    void setDoodle(IDoodle doodle);

    /**
     * Draws the item onto a canvas in picture coordinates.
     */
    void draw(Canvas canvas);
}
