package com.cyvivo.interaction.model;

// 学生抢屏 (code 9)
public class FunctionStuGrabScr {
    private int code = 9;
}
