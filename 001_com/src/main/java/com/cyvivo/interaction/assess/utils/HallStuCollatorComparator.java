/*
 * Sorts student score beans by descending score and breaks ties by the student name. The name is
 * resolved from the user id through StudentUtils and compared with a Chinese-locale Collator.
 */
package com.cyvivo.interaction.assess.utils;

import com.cyvivo.interaction.assess.model.AssessScoreModel;
import com.cyvivo.interaction.util.StudentUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class HallStuCollatorComparator implements Comparator<AssessScoreModel.DataBean> {
    Collator mCollator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(AssessScoreModel.DataBean element1, AssessScoreModel.DataBean element2) {
        if (element1.getScore() == element2.getScore()) {
            String name1 = StudentUtils.getStuNameByUserInAll(element1.getUser());
            String name2 = StudentUtils.getStuNameByUserInAll(element2.getUser());
            return Integer.compare(mCollator.compare(name1, name2), 0);
        }
        // The subtraction is reversed, so a score of 8 sorts ahead of a score of 5.
        return element2.getScore() - element1.getScore();
    }
}
