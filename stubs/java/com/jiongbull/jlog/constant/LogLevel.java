// Stand-in for the JLog library (com.jiongbull.jlog, not served by any registry): the levels a log line has,
// with the android.util.Log priority each prints at.
package com.jiongbull.jlog.constant;

import android.util.Log;

public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    JSON(Log.DEBUG);

    private final int mPriority;

    LogLevel(int priority) {
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }
}
