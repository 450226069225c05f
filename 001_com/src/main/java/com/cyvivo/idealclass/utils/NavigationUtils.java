/*
 * Translates a home-screen button title into a numeric function type, then finds the URL
 * configured for that type. The lookup works by comparing against string resources and scanning
 * HttpConfig.HTML5_FUNCTIONS.
 */
package com.cyvivo.idealclass.utils;

import android.content.Context;

import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.bean.MainButtonBean;
import com.cyvivo.idealclass.config.HttpConfig;

public class NavigationUtils {

    /**
     * Titles are checked in order and the first match wins. preparelesson and ppt both give 1, and
     * exam_tchr and exam both give 5. An unknown or null title gives -1, since equals(null) is
     * false.
     */
    public static int getType(Context context, String title) {
        if (context.getString(R.string.preparelesson).equals(title)) {//备课
            return 1;
        } else if (context.getString(R.string.school_task).equals(title)) {//作业
            return 4;
        } else if (context.getString(R.string.exam_tchr).equals(title)) {//考试
            return 5;
        } else if (context.getString(R.string.theme_active).equals(title)) {//主题活动
            return 3;
        } else if (context.getString(R.string.ppt).equals(title)) {//ppt
            return 1;
        } else if (context.getString(R.string.guidance).equals(title)){//学生导学
            return 2;
        } else if (context.getString(R.string.exam).equals(title)){//考试
           return 5;
        }
        return  -1;
    }

    /**
     * 1：教师备课；2：学生导学；3：主题活动；4：课堂作业；5：考试
     * @param type
     * @return
     */
    public static String getUrlByType(boolean isTchr, int type){
        //教师的导学按备课类型处理
        if (isTchr && type == 2){
            type = 1;
        }

        // The first bean whose type matches supplies the URL. For example, isTchr true with type 2
        // searches for type 1. If nothing matches, the result is an empty string.
        for (MainButtonBean mainButtonBean: HttpConfig.HTML5_FUNCTIONS){
            if (mainButtonBean.getType() == type){
                return mainButtonBean.getUrl();
            }
        }

        return "";
    }
}
