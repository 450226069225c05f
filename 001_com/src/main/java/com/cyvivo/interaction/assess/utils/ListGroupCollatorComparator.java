/*
 * Sorts group info beans by group name alone, using a Chinese-locale Collator and clamping the
 * result to -1, 0 or 1.
 */
package com.cyvivo.interaction.assess.utils;

import com.cyvivo.interaction.group.exist.model.GroupInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ListGroupCollatorComparator implements Comparator<GroupInfo.GroupInfoBean> {
    Collator mCollator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(GroupInfo.GroupInfoBean element1, GroupInfo.GroupInfoBean element2) {
        return Integer.compare(mCollator.compare(element1.getGroupName(), element2.getGroupName()), 0);
    }
}
