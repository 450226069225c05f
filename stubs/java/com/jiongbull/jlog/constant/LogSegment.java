// Stand-in for the JLog library (com.jiongbull.jlog, not served by any registry): how many hours of log lines
// go into one file.
package com.jiongbull.jlog.constant;

public enum LogSegment {
    ONE_HOUR(1);

    private final int mHours;

    LogSegment(int hours) {
        mHours = hours;
    }

    public int getHours() {
        return mHours;
    }
}
