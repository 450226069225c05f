package com.cyvivo.interaction.model;

// 学生下线 (code 31)
public class Offline {
    private int code = 31;
    private String user;
    private String name;

    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }
}
