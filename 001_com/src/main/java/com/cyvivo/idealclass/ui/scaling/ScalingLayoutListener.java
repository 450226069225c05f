/*
 * Callbacks for reaching the collapsed or expanded state and for reporting a float progress value.
 */
package com.cyvivo.idealclass.ui.scaling;

public interface ScalingLayoutListener {
    void onCollapsed();
    void onExpanded();
    void onProgress(float progress);
}
