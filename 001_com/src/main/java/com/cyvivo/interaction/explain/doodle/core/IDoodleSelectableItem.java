package com.cyvivo.interaction.explain.doodle.core;

import android.graphics.RectF;

/**
 * An item that can be picked with a tap and moved by dragging it.
 */
public interface IDoodleSelectableItem extends IDoodleItem {

    /**
     * @return whether the picture point (x, y) lies on the item
     */
    boolean contains(float x, float y);

    boolean isSelected();

    void setSelected(boolean selected);

    /**
     * Moves the item by (dx, dy) picture pixels.
     */
    void translate(float dx, float dy);

    /**
     * Writes the item's bounds, in picture pixels, into rect.
     */
    void getBounds(RectF rect);
}
