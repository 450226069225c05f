/*
 * Carries a code starting at 59 and a grab-screen boolean; the no-argument constructor leaves the
 * boolean false, and the other constructor sets it.
 */
package com.cyvivo.interaction.model;

public class FunctionInGrabScreen {
    private int code = 59;
    private boolean isInGrabScreen = false; // 是否在抢屏模式中

    public FunctionInGrabScreen() {
    }

    public FunctionInGrabScreen(boolean isInGrabScreen){
        this.isInGrabScreen = isInGrabScreen;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isInGrabScreen() {
        return isInGrabScreen;
    }

    public void setInGrabScreen(boolean inGrabScreen) {
        isInGrabScreen = inGrabScreen;
    }
}
