/*
 * Wraps one boolean that the constructor sets and setBack changes.
 */
package com.cyvivo.interaction.model;

public class FunctionHtmlCtrlBack {
    private boolean isBack;

    public FunctionHtmlCtrlBack(boolean isBack) {
        this.isBack = isBack;
    }

    public boolean isBack() {
        return isBack;
    }

    public void setBack(boolean back) {
        isBack = back;
    }
}
