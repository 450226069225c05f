package com.cyvivo.icometer.mod;

/**
 * icomet 推送的一条消息：序号 seq 与消息内容 content
 */
public class MsgContent {
    private int seq;
    private String content;

    public int getSeq() {
        return seq;
    }

    public String getContent() {
        return content;
    }
}
