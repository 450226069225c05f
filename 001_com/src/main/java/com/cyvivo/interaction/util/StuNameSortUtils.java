/*
 * Removes students with a duplicate user from a list in place, then sorts it in place by name
 * using Chinese-locale collation.
 */
package com.cyvivo.interaction.util;

import com.cyvivo.interaction.model.ResponseLoginStu;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 *
 *根据中文学生姓名进行排序
 */
public class StuNameSortUtils {

    public static void SortedList(List<ResponseLoginStu> list) {
        removeDuplicate(list);
        Collections.sort(list, new CollatorComparator());
    }

    static class CollatorComparator implements Comparator<ResponseLoginStu> {

        Collator mCollator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(ResponseLoginStu arg0, ResponseLoginStu arg1) {
            String string0 = arg0.getName();
            String string1 = arg1.getName();

            // Reduces the collator result to -1, 0 or 1.
            return (mCollator.compare(string0, string1) < 0) ? -1 : (mCollator.compare(string0, string1) > 0) ? 1 : 0;
        }

    }

    /**
     * Scans from the end; when an earlier entry has the same user, the later entry overwrites the
     * earlier slot and is removed. The last occurrence survives at the first occurrence's
     * position, so [A(u1), B(u2), C(u1)] becomes [C, B]. A null user throws.
     */
    public static void removeDuplicate(List<ResponseLoginStu> list) {
        for (int i = list.size() - 1; i > 0; i--) {
            for (int j = i - 1; j >= 0; j--) {
                if (list.get(j).getUser().equals(list.get(i).getUser())) {
                    list.set(j, list.get(i));
                    list.remove(i);
                    break;
                }
            }
        }
    }
}
