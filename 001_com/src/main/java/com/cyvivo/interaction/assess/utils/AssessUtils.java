/*
 * Provides helpers over the shared assessment model. Two of them post to the "refresh_assess"
 * LiveEventBus channel with payload 0 or 3, and the third sorts the student list and the group
 * list.
 */
package com.cyvivo.interaction.assess.utils;

import android.content.Context;

import com.cyvivo.interaction.assess.model.AssessScoreModel;
import com.cyvivo.interaction.global.GlobalConfig;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Collections;

public class AssessUtils {

    public static void refreshAssessList() {
        LiveEventBus.get("refresh_assess").post(0);
    }

    public static void refreshGroupAssessList() {
        LiveEventBus.get("refresh_assess").post(3);
    }

    public static void sortAssessList(Context context) {
        //对评分列表重新排序
        AssessScoreModel assessScoreModel = GlobalConfig.sApplication.getAssessScoreModel();
        // Both sorts act in place on the shared lists, so every holder of those lists sees the new
        // order: highest score first, with ties broken by name.
        Collections.sort(assessScoreModel.getData(), new HallStuCollatorComparator());
        Collections.sort(assessScoreModel.getGroupData(), new HallGroupCollatorComparator(context));
    }
}
