/*
 * Keeps two strings, the big-paper and small-paper data, in the private SharedPreferences file
 * "quiz_data", opened through the application context on every call. The getters return "" when
 * nothing is stored, and callers store "" to clear a value. apply() queues each write
 * asynchronously.
 */
package com.cyvivo.interaction.quiz.suzhou.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldetro.base.app.BaseApplication;

public class QuizData {

    /**
     * Writing "" is how the quiz screens clear this entry when they close.
     */
    public static void setBigPagerData(String data){
        Context context=BaseApplication.getContext();
        SharedPreferences preferences=context.getSharedPreferences("quiz_data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =preferences.edit();
        editor.putString("BigPager",data);
        editor.apply();
    }

    /**
     * Returns "" when the value was never set or has been cleared.
     */
    public static String getBigPagerData(){
        Context context=BaseApplication.getContext();
        SharedPreferences preferences=context.getSharedPreferences("quiz_data",Context.MODE_PRIVATE);
        return preferences.getString("BigPager","");
    }

    public static void setSmallPagerData(String data){
        Context context=BaseApplication.getContext();
        SharedPreferences preferences=context.getSharedPreferences("quiz_data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =preferences.edit();
        editor.putString("SmallPager",data);
        editor.apply();
    }

    /**
     * Read by QuizWebViewActivity to get the page URLs of the small paper.
     */
    public static String getSmallPagerData(){
        Context context=BaseApplication.getContext();
        SharedPreferences preferences=context.getSharedPreferences("quiz_data",Context.MODE_PRIVATE);
        return preferences.getString("SmallPager","");
    }

}
