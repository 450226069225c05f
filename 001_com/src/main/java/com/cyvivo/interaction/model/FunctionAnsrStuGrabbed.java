package com.cyvivo.interaction.model;

// 抢答抢到的学生 (code 21)
public class FunctionAnsrStuGrabbed {
    private int code = 21;
    private String user;
    private String name;

    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }
}
