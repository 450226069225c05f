package com.cyvivo.interaction.model;

/**
 * One message held back by the class server, carried in the "msgList" of a login reply.
 */
public class CacheMsg {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
