package com.cyvivo.interaction.quiz;

/**
 * Load modes: 1 for the network page, 2 for statistics.
 */
public class QuizLoadCode {
    /**
     * load net page
     */
    public static final int NET_PAGE = 1;
    /**
     * load statistics page
     */
    public static final int STATISTICS = 2;
}
