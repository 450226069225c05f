package com.cyvivo.interaction.model;

// 选择分屏方式
public class RequestSplitScr {
    private int code = 53;
    private int layout;

    public RequestSplitScr(int layout) {
        this.layout = layout;
    }

    public int getLayout() {
        return layout;
    }
}
