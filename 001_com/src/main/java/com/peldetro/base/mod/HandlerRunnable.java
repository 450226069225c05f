/*
 * Single-id form of the same pattern: the constructor registers this with HandlerUtils under
 * initMsgId, called before subclass fields are set, and run forwards the Message last given to
 * setMessage, or null, to runByMessage.
 */
package com.peldetro.base.mod;

import android.os.Message;

import com.peldetro.base.utils.HandlerUtils;

public abstract class HandlerRunnable implements Runnable {
    private Message mMessage;

    protected HandlerRunnable() {
        HandlerUtils.getInstance().setWhatRunnable(initMsgId(), this);
    }

    public void setMessage(Message msg) {
        mMessage = msg;
    }

    protected abstract int initMsgId();

    protected abstract void runByMessage(Message message);

    @Override
    public void run() {
        runByMessage(mMessage);
    }
}
