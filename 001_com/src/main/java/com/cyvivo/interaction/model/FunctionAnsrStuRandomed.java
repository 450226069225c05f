package com.cyvivo.interaction.model;

// 随机选中的学生作答完成 (code 47)
public class FunctionAnsrStuRandomed {
    private int code = 47;
    private String user;
    private String name;

    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }
}
