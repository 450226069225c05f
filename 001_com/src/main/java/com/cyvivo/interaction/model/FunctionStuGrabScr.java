package com.cyvivo.interaction.model;

// 学生抢屏 (code 9): the student asks the PC for screen pos of its split layout
public class FunctionStuGrabScr {
    private int code = 9;
    private String user;
    private String name;
    private int pos = -1;

    public FunctionStuGrabScr(String user, String name, int pos) {
        this.user = user;
        this.name = name;
        this.pos = pos;
    }
}
