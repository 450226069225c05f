/*
 * Builds and resizes a list of temporary groups, each named from its 1-based position with a score
 * of zero. Adding appends the next number and removing drops only the last entry, so the names
 * stay in sequence, for example 1, 2, 3.
 */
package com.cyvivo.interaction.group.temp.util;

import com.cyvivo.interaction.group.temp.model.TempGroupModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TempGroupDataUtils {

    public static List<TempGroupModel> getTempGroupDataList(int groupCount) {
        List<TempGroupModel> list = new ArrayList<>();
        // A count of zero or less skips the loop and returns an empty list.
        for (int i = 1; i <= groupCount; i++) {
            TempGroupModel tempGroupModel = new TempGroupModel();
            tempGroupModel.setTempGroupName(String.format(Locale.getDefault(), "第%d组", i));
            tempGroupModel.setScore(0);
            list.add(tempGroupModel);
        }
        return list;
    }

    public static void groupPlus(List<TempGroupModel> list) {
        int groupCount = list.size();
        TempGroupModel tempGroupModel = new TempGroupModel();
        tempGroupModel.setTempGroupName(String.format(Locale.getDefault(), "第%d组", groupCount + 1));
        tempGroupModel.setScore(0);
        list.add(tempGroupModel);
    }

    public static void groupMinus(List<TempGroupModel> list) {
        int groupCount = list.size();
        // A lone group is never removed. With size 3, the third group is dropped.
        if (groupCount > 1) {
            list.remove(list.get(groupCount - 1));
        }
    }

}
