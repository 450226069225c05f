/*
 * Callback fired when another device's MAC replaces this device's login.
 */
package com.cyvivo.icometer.iml;

public interface OnlyLoginListener {
    void onMacChange();
}
