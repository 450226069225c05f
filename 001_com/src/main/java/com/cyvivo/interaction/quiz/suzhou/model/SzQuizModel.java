package com.cyvivo.interaction.quiz.suzhou.model;

/**
 * A test paper as the question pages give it: its id and the pages to show it with and without
 * the answers, to answer it and to see its statistics; success and message tell whether the page
 * could build it.
 */
public class SzQuizModel {
    private boolean success;
    private String message;
    private String testId;
    private String showPageWithAns;
    private String showPageWithoutAns;
    private String answerPage;
    private String statisticalPage;
    private String source;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getTestId() {
        return testId;
    }

    public String getShowPageWithAns() {
        return showPageWithAns;
    }

    public String getShowPageWithoutAns() {
        return showPageWithoutAns;
    }

    public String getAnswerPage() {
        return answerPage;
    }

    public String getStatisticalPage() {
        return statisticalPage;
    }

    public String getSource() {
        return source;
    }
}
