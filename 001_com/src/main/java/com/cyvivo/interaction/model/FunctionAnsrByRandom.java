package com.cyvivo.interaction.model;

// 随机选中学生作答 (code 18)
public class FunctionAnsrByRandom {
    private int code = 18;
    private int function;
    private String user;
    private String name;
    private String restore_flag = "all";
    private String send_flag = "teacher";
    private int restore = 1;

    public FunctionAnsrByRandom(int function, String user, String name) {
        this.function = function;
        this.user = user;
        this.name = name;
    }

    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public String getRestore_flag() {
        return restore_flag;
    }

    public void setRestore_flag(String restore_flag) {
        this.restore_flag = restore_flag;
    }
}
