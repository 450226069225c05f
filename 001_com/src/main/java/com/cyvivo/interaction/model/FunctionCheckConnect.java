package com.cyvivo.interaction.model;

// 检查连接 (code 68)
public class FunctionCheckConnect {
    private int code = 68;
}
