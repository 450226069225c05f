/*
 * Thin helpers over the system InputMethodManager that query, hide and show the soft keyboard for
 * a given view.
 */
package com.cyvivo.interaction.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputUtils {

    public static boolean isInputMethodActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    //隐藏键盘
    public static void hideInputMethod(Context context, View view) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // Hiding uses the view's application window token, so any attached view in that window
            // will do. Nothing happens while the manager reports no active input.
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    //显示键盘
    public static void showInputMethod(Context context, View view) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED requests the keyboard even though the user did not explicitly ask for it,
        // and no isActive check is made first.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
