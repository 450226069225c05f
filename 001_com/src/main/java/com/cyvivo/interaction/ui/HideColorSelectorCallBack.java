/*
 * Callback through which a color selector is asked to hide itself.
 */
package com.cyvivo.interaction.ui;

public interface HideColorSelectorCallBack {
    void hideColorSelector();
}
