/*
 * Base for a Runnable that registers itself with the HandlerUtils singleton under every id from
 * initMsgIds, then hands the Message stored by setMessage to runByMessage when run; clearMemory
 * calls clearId for the same ids.
 */
package com.peldetro.base.mod;

import android.os.Message;

import com.peldetro.base.utils.HandlerUtils;

import java.util.ArrayList;

public abstract class DispenseRunnable implements Runnable {
    private Message mMessage;
    private ArrayList<Integer> mTags;

    /**
     * initMsgIds runs inside this constructor, before subclass field initializers, so it must not
     * read subclass fields; returning null registers nothing and makes clearMemory a no-op.
     */
    protected DispenseRunnable() {
        mTags = initMsgIds();
        if (mTags == null) {
            return;
        }

        for (int id : mTags) {
            HandlerUtils.getInstance().setWhatRunnable(id, this);
        }
    }

    public void setMessage(Message msg) {
        mMessage = msg;
    }

    protected abstract ArrayList<Integer> initMsgIds();

    protected abstract void runByMessage(Message message);

    /**
     * mMessage starts null, so running before setMessage passes null to runByMessage.
     */
    @Override
    public void run() {
        runByMessage(mMessage);
    }

    public void clearMemory() {
        if (mTags == null) return;
        for (int id : mTags) {
            HandlerUtils.getInstance().clearId(id);
        }
    }
}
