package com.cyvivo.interaction.model;

// PC通知学生取消推屏 (code 77)
public class FunctionPcNoticeStuPushCancel {
    private int code = 77;
}
