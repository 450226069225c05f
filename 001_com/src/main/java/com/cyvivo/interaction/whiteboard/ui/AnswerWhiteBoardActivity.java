/*
 * Student-side whiteboard screen built on BaseWhiteBoardActivity. It finishes on a close_page bus
 * event, a WhiteBoardClose message or an InternalEvent with code 31, and passes the data of each
 * WhiteBoardSendToStudent to the page as postData. A WhiteBoardSendToTeacher that carries the
 * logged-in student's own user marks the answer as submitted. After that, each set_submitted bus
 * event is answered by posting set_submitted back to the page.
 */
package com.cyvivo.interaction.whiteboard.ui;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.peldetro.base.utils.ActivityUtils;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.InternalEvent;
import com.cyvivo.interaction.whiteboard.model.WhiteBoardClose;
import com.cyvivo.interaction.whiteboard.model.WhiteBoardSendToStudent;
import com.cyvivo.interaction.whiteboard.model.WhiteBoardSendToTeacher;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class AnswerWhiteBoardActivity extends BaseWhiteBoardActivity {

    /**
     * 当前学生是否已提交过答案
     */
    private boolean isSubmitted = false;

    @Override
    protected void closeNotice() {
    }

    @Override
    protected void setRegister() {
        /*---------------------------------LiveEventBus---------------------------------*/
        LiveEventBus
                .get("close_page", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        Log.d(TAG, "WhiteBoard---closePage:" +s);
                        finish();
                    }
                });

        LiveEventBus
                .get("set_submitted", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        Log.d(TAG, "WhiteBoard---set_submitted:" +s);
                        // Replies only after this student's own submission has been seen; before
                        // that the event is ignored.
                        if (isSubmitted) {
                            post("set_submitted", null);
                        }
                    }
                });
    }

    /**
     * 学生提交了
     */
    public void onEventMainThread(WhiteBoardSendToTeacher wbstt) {
        // Proceeds only when ActivityUtils.isForeground reports "WhiteBoardActivity", the same
        // string as the base TAG, and the user type is 0.
        if (ActivityUtils.isForeground(mContext, "WhiteBoardActivity") && GlobalConfig.sApplication.getUserType() == 0) {
            // equals is called on the local student's user, so a message whose user is null simply
            // does not match.
            if (GlobalConfig.sApplication.getStudent().getUser().equals(wbstt.getUser())) {
                isSubmitted = true;
                Log.d(TAG, "已经提交过, 不能重复提交");
            }
        }
    }

    /**
     * 教师发给学生时, 学生接收数据
     */
    public void onEventMainThread(WhiteBoardSendToStudent wbsts) {
        String data = wbsts.getData();
        Log.d(TAG, "AnswerWhiteBoard---教师发送给学生, 学生接收时消息");
        post("postData", data, null);
    }

    /**
     * 关闭白板
     */
    public void onEventMainThread(WhiteBoardClose wbc) {
        finish();
    }

    public void onEventMainThread(InternalEvent event) {
        switch (event.getCode()) {
            case 31:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isSubmitted = false;
    }

    /**
     * Replaces the base two-press exit with nothing. The base close button also calls
     * onBackPressed, so neither the back key nor that button leaves this screen.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

}
