package com.cyvivo.interaction.model;

// 通知抢屏 (code 10): the PC tells the students that screen pos went to the student called name
public class FunctionNotifyGrabScr {
    private int code = 10;
    private int pos = -1;
    private String name;

    public int getPos() {
        return pos;
    }

    public String getName() {
        return name;
    }
}
