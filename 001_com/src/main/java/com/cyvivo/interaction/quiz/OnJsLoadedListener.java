/*
 * Callback fired when quiz JavaScript asks for question data.
 */
package com.cyvivo.interaction.quiz;

public interface OnJsLoadedListener {
    void onJsLoaded();
}
