/*
 * A page switcher calls this to ask its owner to show a given question index.
 */
package com.cyvivo.interaction.quiz;

public interface QuizTurnPageInterface {
    void turnToPointPage(int page);
}
