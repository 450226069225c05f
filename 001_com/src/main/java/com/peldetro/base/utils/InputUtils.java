/*
 * Helps control the soft keyboard through InputMethodManager: it checks whether input is active,
 * hides the keyboard from a view's window, forces it to show, and can attach a touch listener that
 * hides it.
 */
package com.peldetro.base.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class InputUtils {
    public static boolean isInputMethodActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the manager reports active. Flag 0 adds no extra hide conditions.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Replaces any touch listener already on view. On each press, the window's focused view, if
     * there is one, is used to hide the keyboard. Returning false leaves the touch unconsumed, so
     * the view still handles it.
     */
    public static void hideInputMethod(final Context context, View view, final Window window) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (window.getCurrentFocus() != null && window.getCurrentFocus().getWindowToken() != null) {
                        InputUtils.hideInputMethod(context, window.getCurrentFocus());
                    }
                }
                return false;
            }
        });
    }

    public static void showInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard to stay up until it is hidden explicitly.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
