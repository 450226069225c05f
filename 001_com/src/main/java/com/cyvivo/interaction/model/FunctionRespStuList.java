package com.cyvivo.interaction.model;

// 学生信息列表 (code 1)
public class FunctionRespStuList {
    private int code = 1;
}
