package com.cyvivo.interaction.model;

// 请求学生信息列表, the class server answers with FunctionRespStuList (code 1)
public class FunctionReqStuList {
    private int code = 1;
}
