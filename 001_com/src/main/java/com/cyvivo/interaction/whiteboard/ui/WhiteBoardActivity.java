/*
 * Teacher-side whiteboard screen built on BaseWhiteBoardActivity. The three message handlers and
 * closeNotice act only when the user type is 1; the bus observers do not check the user type.
 * update_stu_list bus events refresh the page's student list, and interact_status values are
 * posted to the page as strings. Data sent to students is mirrored to the page, and each student
 * answer is posted to the page and added to the PushData answer cache. When the teacher leaves, a
 * WhiteBoardClose is published to two topics.
 */
package com.cyvivo.interaction.whiteboard.ui;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.peldetro.base.utils.ActivityUtils;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.whiteboard.data.PushData;
import com.cyvivo.interaction.whiteboard.model.WhiteBoardClose;
import com.cyvivo.interaction.whiteboard.model.WhiteBoardSendToStudent;
import com.cyvivo.interaction.whiteboard.model.WhiteBoardSendToTeacher;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class WhiteBoardActivity extends BaseWhiteBoardActivity {


    @Override
    protected void closeNotice() {
        // The same close JSON is published to both topics, so listeners on either topic receive
        // it.
        if (GlobalConfig.sApplication != null && GlobalConfig.sApplication.getUserType() == 1) {
            //发送关闭请求
            WhiteBoardClose close = new WhiteBoardClose();
            //广播
            String json = new JsonUtils<WhiteBoardClose>().parse(close);
            ServiceUtils.publish(json, "whiteboard_gettopic");
            ServiceUtils.publish(json, "class_topic");
        }
    }

    @Override
    protected void setRegister() {
        /*---------------------------------LiveEventBus---------------------------------*/

        LiveEventBus
                .get("update_stu_list", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        Log.d(TAG, "WhiteBoard---update_stu_list:" + s);
                        updateStuList();
                    }
                });

        LiveEventBus
                .get("interact_status", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean s) {
                        Log.d(TAG, "WhiteBoard---interact_status:" + s);
                        // A null value is posted as the string "null", because String.valueOf is
                        // used.
                        post("postInteractStatus", String.valueOf(s), null);
                    }
                });
    }

    /*---------------------------------EventBus---------------------------------*/
    /**
     * 教师发送给学生的数据
     * @param sendToStudent 实体
     */
    public void onEventMainThread(WhiteBoardSendToStudent sendToStudent) {
        // Both the foreground check and the teacher user type must hold; otherwise the message is
        // dropped without being posted.
        if (ActivityUtils.isForeground(mContext, TAG) && GlobalConfig.sApplication.getUserType() == 1) {
            String data = sendToStudent.getData();
            Log.d(TAG, "WhiteBoard---教师发送给学生, 教师接收时消息");
            post("postData", data, null);
        }
    }

    /**
     * 教师接收学生提交的答案并缓存
     * @param wbstt 教师接收到学生的消息
     */
    public void onEventMainThread(WhiteBoardSendToTeacher wbstt) {
        if (ActivityUtils.isForeground(mContext, TAG) && GlobalConfig.sApplication.getUserType() == 1) {
            String json = new JsonUtils<WhiteBoardSendToTeacher>().parse(wbstt);
            Log.d(TAG, "WhiteBoard---学生发送给教师, 教师接收时消息");
            post("postData", json, null);
            // The JSON posted to the page is also cached. An identical answer that arrives twice
            // is posted twice but stored only once.
            PushData.saveStuAnswerCacheData(json);
            Log.d("rain", "测试数据:" + PushData.getStuAnswerCacheData());
        }
    }

    public void onEventMainThread(WhiteBoardClose whiteBoardClose) {
        // Unlike the other handlers, this one has no foreground check, so a close message finishes
        // the teacher screen even when it is in the background.
        if (GlobalConfig.sApplication.getUserType() == 1) {
            finish();
        }
    }

}
