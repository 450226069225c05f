/*
 * Opens the question-selection screen unless a quiz screen is already running or an interactive
 * dialog is on screen, showing a dialog toast for either refusal. The given path is made relative,
 * prefixed with the stored base URL and switched from the pc to the android variant, then passed
 * as the "questionSelectionUrl" extra. checkQuizExist is the running-screen test and matches by
 * activity class simple name.
 */
package com.cyvivo.interaction.quiz.suzhou.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.utils.ActivityUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.quiz.suzhou.ui.QuestionSelectionActivity;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectQuestionUtils {
    /**
     * questionSelectionUrl must not be null. For example, "/quiz/select?type=pc" loses its single
     * leading slash and becomes base URL + "quiz/select?type=android"; replace changes every
     * occurrence of "type=pc".
     */
    public static void openSelectQuestion(Context context, String questionSelectionUrl) {
        if (checkQuizExist(context)) {
            DialogToastUtil.showDialogToast(context, R.string.quizing_notice);
            return;
        }
        // Checked after the running-quiz test, so when both apply only quizing_notice is shown.
        if (DialogUtils.getInstance().getShowListSize() > 0) {
            DialogToastUtil.showDialogToast(context, "有打开的互动功能, 不能打开选题提问");
            return;
        }
        Intent startIntent = new Intent(context, QuestionSelectionActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (questionSelectionUrl.startsWith("/")) {
            questionSelectionUrl = questionSelectionUrl.substring(1);
        }
        startIntent.putExtra("questionSelectionUrl", MMKVUtils.getBaseUrl()
                + questionSelectionUrl.replace("type=pc", "type=android"));
        try {
            // Launched through a PendingIntent with request code 0 (immutable: required from Android 12
            // on). Any failure is only printed.
            PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_IMMUTABLE).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at the first of the four names that ActivityUtils reports as running, so any
     * one of them blocks a new selection screen; returns false when none is running.
     */
    public static boolean checkQuizExist(Context context) {
        List<String> rootClassNameList = new ArrayList<>();
        rootClassNameList.add("QuestionSelectionActivity");
        rootClassNameList.add("QuestionShowActivity");
        rootClassNameList.add("QuizWebViewActivity");
        rootClassNameList.add("StatisticalActivity");
        for (String rootClassName : rootClassNameList) {
            if (ActivityUtils.isRunning(context, rootClassName)) {
                return true;
            }
        }
        return false;
    }

}
