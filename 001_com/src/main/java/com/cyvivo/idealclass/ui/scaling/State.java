/*
 * The three states a scaling layout can be in: expanded, collapsed or progressing.
 */
package com.cyvivo.idealclass.ui.scaling;

public enum State {
    EXPANDED,
    COLLAPSED,
    PROGRESSING
}
