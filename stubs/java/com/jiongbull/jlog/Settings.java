// Stand-in for the JLog library (com.jiongbull.jlog, not served by any registry): JLog's settings, set in a
// chain from JLog.init() and read back through JLog.getSettings().
package com.jiongbull.jlog;

import com.jiongbull.jlog.constant.LogLevel;
import com.jiongbull.jlog.constant.LogSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Settings {
    int packagedLevel;
    boolean debug = true;
    boolean writeToFile;
    List<LogLevel> logLevelsForFile = Collections.singletonList(LogLevel.ERROR);
    String logDir = "/jlog/";
    String timeFormat = "yyyy-MM-dd HH:mm:ss";
    LogSegment logSegment = LogSegment.ONE_HOUR;

    Settings() {
    }

    /**
     * How many wrapper frames stand between the code that logs and JLog, so that the line names the
     * real caller.
     */
    public Settings setPackagedLevel(int packagedLevel) {
        this.packagedLevel = packagedLevel;
        return this;
    }

    /**
     * Whether lines are printed to the Android log.
     */
    public Settings setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public Settings writeToFile(boolean writeToFile) {
        this.writeToFile = writeToFile;
        return this;
    }

    /**
     * The levels whose lines are written to the file.
     */
    public Settings setLogLevelsForFile(List<LogLevel> levels) {
        this.logLevelsForFile = new ArrayList<>(levels);
        return this;
    }

    /**
     * The folder of the log files, under the external storage root.
     */
    public Settings setLogDir(String logDir) {
        this.logDir = logDir;
        return this;
    }

    /**
     * The date pattern of the time at the start of each written line.
     */
    public Settings setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
        return this;
    }

    public Settings setLogSegment(LogSegment logSegment) {
        this.logSegment = logSegment;
        return this;
    }
}
