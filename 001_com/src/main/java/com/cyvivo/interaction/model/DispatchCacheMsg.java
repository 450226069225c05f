/*
 * Carries a list of CacheMsg entries, stored by reference rather than copied; after the
 * no-argument constructor the list stays null until setMsgList is called.
 */
package com.cyvivo.interaction.model;

import java.util.List;

public class DispatchCacheMsg {
    private List<CacheMsg> msgList;

    public DispatchCacheMsg() {
    }

    public DispatchCacheMsg(List<CacheMsg> msgList) {
        this.msgList = msgList;
    }

    public List<CacheMsg> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<CacheMsg> msgList) {
        this.msgList = msgList;
    }
}
