package com.cyvivo.interaction.model;

// 抢题 (code 73): type 1 开始, 2 学生抢题, 3 抢到, 4 停止抢题, 5 关闭
public class FunctionDirectlyGrab {
    private int code = 73;
    private int type;
    private String name;
    private String user;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
