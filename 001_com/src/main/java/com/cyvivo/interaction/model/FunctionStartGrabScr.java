package com.cyvivo.interaction.model;

// 开始抢屏 (code 55)
public class FunctionStartGrabScr {
    private int code = 55;
}
