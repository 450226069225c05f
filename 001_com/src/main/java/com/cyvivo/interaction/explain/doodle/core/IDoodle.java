package com.cyvivo.interaction.explain.doodle.core;

import com.cyvivo.interaction.explain.doodle.DoodleColor;
import com.cyvivo.interaction.explain.doodle.DoodleShape;

/**
 * A canvas over a picture that takes pens, a size, a colour and items. Sizes are in picture
 * pixels; getUnitSize() is the number of picture pixels that make one dp on the screen.
 */
public interface IDoodle {

    float getUnitSize();

    float getSize();

    void setSize(float size);

    void setPen(IDoodlePen pen);

    IDoodlePen getPen();

    void setShape(DoodleShape shape);

    /**
     * Magnification of the loupe shown while writing; 0 or less shows no loupe.
     */
    void setZoomerScale(float scale);

    void setColor(DoodleColor color);

    void addItem(IDoodleItem item);

    void removeItem(IDoodleItem item);

    /**
     * Redraws all items.
     */
    void refresh();

    /**
     * Whether a stroke may start outside the picture.
     */
    void setIsDrawableOutside(boolean isDrawableOutside);

    void setDoodleMinScale(float minScale);

    void setDoodleMaxScale(float maxScale);
}
