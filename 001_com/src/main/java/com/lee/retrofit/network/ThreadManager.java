package com.lee.retrofit.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the steps of a network resource on the right thread: observers are wired on the UI (main
 * looper) thread, while saving a response runs on one background worker, in order.
 */
public class ThreadManager {
    private static volatile ThreadManager sInstance;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Retrofit-Worker");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadManager();
                }
            }
        }
        return sInstance;
    }

    public boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Posts the task to the main looper.
     */
    public void runOnUiThread(Runnable runnable) {
        mUiHandler.post(runnable);
    }

    /**
     * Runs the task on the background worker; results must be handed back with postValue.
     */
    public void runOnMainThread(Runnable runnable) {
        mWorker.execute(runnable);
    }
}
