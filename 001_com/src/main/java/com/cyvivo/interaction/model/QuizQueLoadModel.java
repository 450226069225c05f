/*
 * Holds one quiz question to load: its content text, an int index and an option string. Either the
 * constructor supplies all three, or the empty constructor leaves the strings null and the index 0
 * for setters to fill.
 */
package com.cyvivo.interaction.model;

public class QuizQueLoadModel {
    private String queContent;
    private int queIndex;
    private String indexOption;

    public QuizQueLoadModel(String queContent, int queIndex, String indexOption) {
        this.queContent = queContent;
        this.queIndex = queIndex;
        this.indexOption = indexOption;
    }

    public QuizQueLoadModel() {
    }

    public String getQueContent() {
        return queContent;
    }

    public void setQueContent(String queContent) {
        this.queContent = queContent;
    }

    public int getQueIndex() {
        return queIndex;
    }

    public void setQueIndex(int queIndex) {
        this.queIndex = queIndex;
    }

    public String getIndexOption() {
        return indexOption;
    }

    public void setIndexOption(String indexOption) {
        this.indexOption = indexOption;
    }
}
