/*
 * Sorts group score beans by descending score and breaks ties by group name, collated for the
 * Chinese locale. The bean's user field holds the group id, and the group name is looked up from
 * that id through GroupUtils, which is why the comparator needs a Context.
 */
package com.cyvivo.interaction.assess.utils;

import android.content.Context;

import com.cyvivo.interaction.assess.model.AssessScoreModel;
import com.cyvivo.interaction.group.exist.util.GroupUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class HallGroupCollatorComparator implements Comparator<AssessScoreModel.DataBean> {
    Collator mCollator = Collator.getInstance(Locale.CHINA);
    Context context;

    public HallGroupCollatorComparator(Context context) {
        this.context = context;
    }

    @Override
    public int compare(AssessScoreModel.DataBean element1, AssessScoreModel.DataBean element2) {
        if (element1.getScore() == element2.getScore()) {
            String name1 = GroupUtils.getGroupInfoByGroupId(context, element1.getUser()).getGroupName();
            String name2 = GroupUtils.getGroupInfoByGroupId(context, element2.getUser()).getGroupName();
            // Comparing the collator result with 0 clamps it to -1, 0 or 1.
            return Integer.compare(mCollator.compare(name1, name2), 0);
        }
        // The subtraction is reversed so that higher scores come first: scores 5 and 8 give 8 - 5
        // = 3, so the bean scoring 8 sorts ahead.
        return element2.getScore() - element1.getScore();
    }
}
