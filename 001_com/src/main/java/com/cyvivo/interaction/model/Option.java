package com.cyvivo.interaction.model;

/**
 * One answer or vote option: its letter (opt), its text (content) and whether it is chosen.
 */
public class Option {
    private String opt;
    private String content;
    private boolean selected = false;

    public Option(String opt) {
        this.opt = opt;
    }

    public String getOpt() {
        return opt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
