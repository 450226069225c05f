package com.peldetro.base.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.peldetro.base.mod.DispenseRunnable;
import com.peldetro.base.mod.HandlerRunnable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's message bus. Code registers a Runnable for a message id (what) with setWhatRunnable;
 * a message sent to the main looper or to the child looper (one background HandlerThread) then
 * runs that Runnable on that looper's thread. A DispenseRunnable or HandlerRunnable first gets the
 * Message itself (what, obj, data). Registering an id again replaces the earlier Runnable.
 */
public class HandlerUtils {
    private static volatile HandlerUtils sInstance;

    private final Map<Integer, Runnable> mWhatRunnables = new ConcurrentHashMap<>();
    private final Handler mMainHandler;
    private final Handler mChildHandler;

    private HandlerUtils() {
        mMainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
        HandlerThread thread = new HandlerThread("HandlerUtils-child");
        thread.start();
        mChildHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    public static HandlerUtils getInstance() {
        if (sInstance == null) {
            synchronized (HandlerUtils.class) {
                if (sInstance == null) {
                    sInstance = new HandlerUtils();
                }
            }
        }
        return sInstance;
    }

    private void dispatch(Message msg) {
        Runnable runnable = mWhatRunnables.get(msg.what);
        if (runnable == null) {
            return;
        }
        // The message is handed over right before run(), on the looper thread that received it.
        if (runnable instanceof DispenseRunnable) {
            ((DispenseRunnable) runnable).setMessage(msg);
        } else if (runnable instanceof HandlerRunnable) {
            ((HandlerRunnable) runnable).setMessage(msg);
        }
        runnable.run();
    }

    public void setWhatRunnable(int what, Runnable runnable) {
        mWhatRunnables.put(what, runnable);
    }

    /**
     * Unregisters the id; messages with it are then ignored.
     */
    public void clearId(int what) {
        mWhatRunnables.remove(what);
    }

    public void sendMainLooperMsg(int what) {
        mMainHandler.sendEmptyMessage(what);
    }

    public void sendMainLooperMsg(Message msg) {
        mMainHandler.sendMessage(msg);
    }

    public void sendChildLooperMsg(int what) {
        mChildHandler.sendEmptyMessage(what);
    }

    public void sendChildLooperMsg(Message msg) {
        mChildHandler.sendMessage(msg);
    }

    /**
     * Main looper, after delayMillis.
     */
    public void sendMessageDelayed(Message msg, long delayMillis) {
        mMainHandler.sendMessageDelayed(msg, delayMillis);
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        mMainHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Drops the pending messages with this id on both loopers.
     */
    public void removeCallback(int what) {
        mMainHandler.removeMessages(what);
        mChildHandler.removeMessages(what);
    }

    /**
     * Runs the task on the main thread after delayMillis.
     */
    public void runDelayed(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs the task on the main thread: at once when called there, else posted.
     */
    public void runUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * Drops every pending message and delayed task on both loopers; registrations stay.
     */
    public void clear() {
        mMainHandler.removeCallbacksAndMessages(null);
        mChildHandler.removeCallbacksAndMessages(null);
    }
}
