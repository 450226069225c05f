/*
 * Static getters and setters for recorder settings kept in the default MMKV instance. Each key has
 * a fixed default that is returned when nothing is stored. kv is obtained when the class loads, so
 * MMKV must be initialised before first use.
 */
package com.lee.cfrscreenrecorder.utils;

import com.tencent.mmkv.MMKV;

public class SharedUtils {
    /**
     * One shared instance used by every accessor in this class.
     */
    public static MMKV kv=MMKV.defaultMMKV();

    public static void setResolution(int resolution){
        kv.encode("resolution",resolution);
    }

    public static int getResolution(){
        return kv.decodeInt("resolution",720);
    }

    public static void setBitRate(int bitRate){
        kv.encode("bitRate",bitRate);
    }

    public static int getBitRate(){
        // Default 1; ScreenRecorderService multiplies this value by 1024*1024 to get the encoder
        // bit rate.
        return kv.decodeInt("bitRate",1);
    }

    public static void setAudioSource(boolean audioSource){
        kv.encode("audioSource",audioSource);
    }

    public static boolean getAudioSource(){
        return kv.decodeBool("audioSource",true);
    }

    public static void setFixedFrame(boolean fixedFrame){
        kv.encode("fixedFrame",fixedFrame);
    }

    public static boolean getFixedFrame(){
        // Defaults to true, which also enables the screenshot button in the recorder notification.
        return kv.decodeBool("fixedFrame",true);
    }

    public static void setFrameRate(int frameRate){
        kv.encode("frameRate",frameRate);
    }

    public static int getFrameRate(){
        return kv.decodeInt("frameRate",10);
    }

    public static void setOrientation(int orientation){
        kv.encode("orientation",orientation);
    }

    public static int getOrientation(){
        return kv.decodeInt("orientation",0);
    }

    public static void clearHistory(){
        // Clears every key in the default instance, not just these settings, so every getter then
        // returns its default.
        kv.clearAll();
    }

}
