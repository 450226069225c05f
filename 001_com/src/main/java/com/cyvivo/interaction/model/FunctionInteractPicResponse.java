package com.cyvivo.interaction.model;

// 传图请求的回复 (code 66)
public class FunctionInteractPicResponse {
    private int code = 66;
}
