/*
 * Provides one shared ThreadPoolExecutor, with 5 core and 10 maximum threads, through which
 * callers run, submit or dequeue background tasks.
 */
package com.peldetro.base.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolProxy {

    private int mCorePoolSize;

    private int mMaximumPoolSize;

    private ThreadPoolExecutor mExecutor;

    /**
     * Created at class load, so the pool exists before any getInstance call.
     */
    private static ThreadPoolProxy sInstance = new ThreadPoolProxy(5, 10);

    private ThreadPoolProxy(int corePoolSize, int maximumPoolSize) {
        mCorePoolSize = corePoolSize;
        mMaximumPoolSize = maximumPoolSize;

        initThreadPoolExecutor();
    }

    public static ThreadPoolProxy getInstance() {
        return sInstance;
    }

    private void initThreadPoolExecutor() {
        // Double-checked under the class lock so that concurrent calls create at most one
        // executor; it is called only from the constructor, so a pool shut down later is not
        // rebuilt.
        if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
            synchronized (ThreadPoolProxy.class) {
                if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
                    long keepAliveTime = 3000;
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    // The deque has no capacity bound, so once the 5 core threads are busy new
                    // tasks wait here and the pool never starts threads beyond those 5;
                    // DiscardPolicy then only drops, silently, tasks offered after shutdown.
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();

                    mExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, keepAliveTime,
                            timeUnit, workQueue, threadFactory, handler);
                }
            }
        }
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }

    /**
     * Unlike execute, exceptions thrown by the task are captured in the returned Future instead of
     * reaching the worker thread.
     */
    public Future submit(Runnable task) {
        return mExecutor.submit(task);
    }

    /**
     * Only removes a task still waiting in the queue; a task already running is unaffected.
     */
    public void remove(Runnable task) {
        mExecutor.remove(task);
    }

}
