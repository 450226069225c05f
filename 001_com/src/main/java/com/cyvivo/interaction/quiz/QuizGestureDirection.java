package com.cyvivo.interaction.quiz;

/**
 * Fling directions sent in arg1; the pager acts only on LEFT and RIGHT.
 */
public class QuizGestureDirection {
    public static final int LEFT = 0; // The direction left for gesture taps.
    public static final int TOP = 1; // The direction top for gesture taps.
    public static final int RIGHT = 2; // The direction right for gesture taps.
    public static final int DOWN = 3; // The direction down for gesture taps.
}
