/*
 * Callback that reports a rotation by a number of degrees about the pivot point px, py.
 */
package com.cyvivo.interaction.ui.photo;

public interface OnRotateListener {
    void onRotate(float degrees, float px, float py);
}
