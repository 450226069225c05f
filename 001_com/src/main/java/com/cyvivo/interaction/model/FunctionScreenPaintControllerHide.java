/*
 * Wraps one boolean, set at construction and changeable through its setter, that records whether
 * the screen paint controller is hidden.
 */
package com.cyvivo.interaction.model;

public class FunctionScreenPaintControllerHide {
    private boolean isScreenPaintControllerHide;

    public FunctionScreenPaintControllerHide(boolean isScreenPaintControllerHide) {
        this.isScreenPaintControllerHide = isScreenPaintControllerHide;
    }

    public boolean isScreenPaintControllerHide() {
        return isScreenPaintControllerHide;
    }

    public void setScreenPaintControllerHide(boolean screenPaintControllerHide) {
        isScreenPaintControllerHide = screenPaintControllerHide;
    }
}
