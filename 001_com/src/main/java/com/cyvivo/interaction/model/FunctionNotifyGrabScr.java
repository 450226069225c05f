package com.cyvivo.interaction.model;

// 通知抢屏 (code 10)
public class FunctionNotifyGrabScr {
    private int code = 10;
}
