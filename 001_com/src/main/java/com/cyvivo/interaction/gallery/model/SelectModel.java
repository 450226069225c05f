package com.cyvivo.interaction.gallery.model;

/**
 * Gallery event: the picture at this position was checked or unchecked.
 */
public class SelectModel {
    private int position;
    private boolean selected;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
