/*
 * Stateless Android helpers: check whether any activity can handle an intent, format milliseconds
 * as a clock string, read the default display's pixel size, and convert between dp and px by
 * display density.
 */
package com.cyvivo.filepicker.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;

public class Util
{

    /**
     * 功能描述:检测是否有应用程序能响应该意图
     * @param ctx 上下文
     * @param mIntent 意图
     * @return boolean true 有 false 没有
     * **/
    public static boolean detectIntent(Context ctx,Intent mIntent){
        PackageManager packageManager=ctx.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT, the ones an
        // implicit startActivity can reach.
        List<ResolveInfo> list=packageManager.queryIntentActivities(mIntent,PackageManager.MATCH_DEFAULT_ONLY);
        if(list.size()>0){
            return true;
        }else{
            return false;
        }
    }
    /**
     * 取得时间字符串 格式 是00:00:00，不到1小时时为00:00
     * @param time 时长，单位毫秒
     * **/
    public static String getDurationString(long time) {
        // Hours are taken modulo one day, so whole days drop out: 90,000,000 ms (25 h) gives
        // "01:00:00".
        long hour = time%(1000*60*60*24)/(1000*60*60);
        // For 3,725,000 ms: hour 1, min 125,000/60,000 = 2, sec 5,000/1,000 = 5, giving
        // "01:02:05".
        long min = time%(1000*60*60)/(1000*60) ;
        long sec = time%(1000*60)/1000;
        String strHour = hour<10 ? "0"+hour : hour+""; //小时
        String strMin = min<10 ? "0"+min : min+""; //分钟
        String strSec = sec<10 ? "0"+sec : sec+""; //秒
        if(hour!=0){
            return strHour +":"+strMin+":"+strSec;
        }else{ //小时为0，只显示分钟和秒
            return strMin+":"+strSec;
        }
    }

    /**
     * 取得屏幕宽度 单位是PX
     * @param ctx 程序上下文
     * **/
    public static int getScreenWidth(Context ctx){
        WindowManager windowManager=(WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm=new DisplayMetrics();
        // getMetrics fills dm in place rather than returning a value.
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    /**
     * 取得屏幕高度 单位是PX
     * @param ctx 程序上下文
     * **/
    public static int getScreenHeight(Context ctx){
        WindowManager windowManager=(WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm=new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    /**
     * 将dp转成px
     * @param context 程序上下文
     * @param dpValue 要转换的dp值
     * **/
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to nearest: 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将px转成dp
     * @param context 程序上下文
     * @param pxValue 要转换的px值
     * **/
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 5 px / 1.5 is about 3.33, plus 0.5 truncates to 3 dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
