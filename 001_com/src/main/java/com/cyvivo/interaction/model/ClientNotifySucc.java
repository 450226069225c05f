package com.cyvivo.interaction.model;

// 客户端通知成功 (code 48)
public class ClientNotifySucc {
    private int code = 48;
}
