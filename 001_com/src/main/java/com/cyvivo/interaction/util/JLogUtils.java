/*
 * Configures the JLog library and makes every log call depend on GlobalConfig.DEBUG_ENABLED. init
 * must run before the other methods. setDebug copies the flag into JLog's live settings after it
 * changes. The one-argument methods log under the fixed tag "JLog", and the two-argument methods
 * use the caller's tag.
 */
package com.cyvivo.interaction.util;

import android.content.Context;

import com.cyvivo.interaction.global.GlobalConfig;
import com.jiongbull.jlog.JLog;
import com.jiongbull.jlog.constant.LogLevel;
import com.jiongbull.jlog.constant.LogSegment;

import java.util.ArrayList;
import java.util.List;

public class JLogUtils {

    /**
     * 初始化jlog
     */
    public static void  init (Context context){
        // Only ERROR, DEBUG and JSON entries are written to the file; verbose, info and warn
        // entries are left out of it.
        List<LogLevel> levelList = new ArrayList<>();//写入文件的日志级别
        levelList.add(LogLevel.ERROR);
        levelList.add(LogLevel.DEBUG);
        levelList.add(LogLevel.JSON);
        // Console output and file writing both follow the debug flag. Files go under
        // /cyvivo/InterAss/Log/ with timestamps in yyyy-MM-dd HH:mm:ss, and a new segment starts
        // each hour.
        JLog.init().setPackagedLevel(1)
                .setDebug(GlobalConfig.DEBUG_ENABLED)
                .writeToFile(GlobalConfig.DEBUG_ENABLED)
                .setLogLevelsForFile(levelList)
                .setLogDir("/cyvivo/InterAss/Log/")
                .setTimeFormat("yyyy-MM-dd HH:mm:ss")
                .setLogSegment(LogSegment.ONE_HOUR);
    }

    /**
     * 按Debug开关值设置日志输出及写文件开关
     */
    public static void setDebug(){
        // Call this after DEBUG_ENABLED changes. The wrappers below read the flag on every call,
        // but JLog keeps the value from init until this runs.
        JLog.getSettings().setDebug(GlobalConfig.DEBUG_ENABLED).writeToFile(GlobalConfig.DEBUG_ENABLED);
    }

    public static void v(String msg){
        // With debugging off, no call reaches JLog at all, whatever JLog's own settings say.
        if(GlobalConfig.DEBUG_ENABLED){
            JLog.v("JLog",msg);
        }
    }

    public static void v(String tag,String msg){
        if(GlobalConfig.DEBUG_ENABLED){
            JLog.v(tag,msg);
        }
    }

    public static void d(String msg){
        if(GlobalConfig.DEBUG_ENABLED){
            JLog.d("JLog",msg);
        }
    }

    public static void d(String tag,String msg){
        if(GlobalConfig.DEBUG_ENABLED) {
            JLog.d(tag, msg);
        }
    }

    public static void i(String msg){
        if(GlobalConfig.DEBUG_ENABLED) {
            JLog.i("JLog",msg);
        }
    }

    public static void i(String tag,String msg){
        if(GlobalConfig.DEBUG_ENABLED) {
            JLog.i(tag, msg);
        }
    }

    public static void w(String msg){
        if(GlobalConfig.DEBUG_ENABLED) {
            JLog.w("JLog",msg);
        }
    }

    public static void w(String tag,String msg){
        if(GlobalConfig.DEBUG_ENABLED) {
            JLog.w(tag, msg);
        }
    }

    public static void e(String msg){
        if(GlobalConfig.DEBUG_ENABLED) {
            JLog.e("JLog",msg);
        }
    }

    public static void e(String tag,String msg){
        if(GlobalConfig.DEBUG_ENABLED) {
            JLog.e(tag, msg);
        }
    }

    public static void json(String json){
        if(GlobalConfig.DEBUG_ENABLED) {
            JLog.json("JLog",json);
        }
    }

    public static void json(String tag,String json){
        if(GlobalConfig.DEBUG_ENABLED) {
            JLog.json(tag,json);
        }
    }
}
