/*
 * Wraps a single int passed to the constructor, with a getter and a setter that do no range check.
 */
package com.cyvivo.interaction.model;

public class CaptureType {
    private  int captureType;
    public CaptureType(int captureType) {
        this.captureType=captureType;
    }

    public int getCaptureType() {
        return captureType;
    }

    public void setCaptureType(int captureType) {
        this.captureType = captureType;
    }
}
