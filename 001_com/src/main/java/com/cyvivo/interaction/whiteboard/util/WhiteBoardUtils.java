package com.cyvivo.interaction.whiteboard.util;

import android.content.Context;
import android.content.Intent;

import com.cyvivo.interaction.whiteboard.ui.AnswerWhiteBoardActivity;
import com.cyvivo.interaction.whiteboard.ui.WhiteBoardActivity;
import com.peldetro.base.suzhou.MMKVUtils;

public class WhiteBoardUtils {

    /**
     * Opens the whiteboard page: the teacher's (identity code "5") or the student's answer page.
     * The floating menus call it from their services, hence a new task.
     */
    public static void openWhiteBoard(Context context) {
        boolean isTeacher = "5".equals(MMKVUtils.getUserInfo().getIdentityCode());
        Intent intent = new Intent(context, isTeacher ? WhiteBoardActivity.class : AnswerWhiteBoardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
