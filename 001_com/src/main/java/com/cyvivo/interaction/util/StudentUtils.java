/*
 * Linear lookups in the application's two student lists, the class roster (getClassStuList) and
 * the online list (getStudentList). They match on user or name and return the first hit or null.
 * Also resolves an avatar id into a URL or a local path.
 */
package com.cyvivo.interaction.util;

import com.peldetro.base.suzhou.MMKVUtils;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.ResponseLoginStu;

import java.io.File;

public class StudentUtils {
    /**
     * Returns the first match in list order, or null when none matches or user is null; an entry
     * with a null user throws.
     */
    public static String getStuNameByUserInAll(String user) {
        int nSize = GlobalConfig.sApplication.getClassStuList().size();
        for (int i = 0; i < nSize; i++) {
            ResponseLoginStu stu = GlobalConfig.sApplication.getClassStuList().get(i);
            if (stu.getUser().equals(user))
                return stu.getName();
        }
        return null;
    }

    public static ResponseLoginStu getStuByUserInAll(String user) {
        int nSize = GlobalConfig.sApplication.getClassStuList().size();
        for (int i = 0; i < nSize; i++) {
            ResponseLoginStu stu = GlobalConfig.sApplication.getClassStuList().get(i);
            if (stu.getUser().equals(user))
                return stu;
        }
        return null;
    }

    /**
     * Searches only the online list, so a student in the roster who is not online gives null.
     */
    public static ResponseLoginStu getStuByUserInOnline(String user) {
        int nSize = GlobalConfig.sApplication.getStudentList().size();
        for (int i = 0; i < nSize; i++) {
            ResponseLoginStu stu = GlobalConfig.sApplication.getStudentList().get(i);
            if (stu.getUser().equals(user))
                return stu;
        }
        return null;
    }

    /**
     * Names can repeat, so this returns the user of the first student with that name in roster
     * order.
     */
    public static String getStuUserByNameInAll(String name) {
        int nSize = GlobalConfig.sApplication.getClassStuList().size();
        for (int i = 0; i < nSize; i++) {
            ResponseLoginStu stu = GlobalConfig.sApplication.getClassStuList().get(i);
            if (stu.getName().equals(name))
                return stu.getUser();
        }
        return null;
    }

    /**
     * Null or empty gives ""; ids starting with "http" are returned as full URLs; any other id is
     * joined to the stored avatar directory, so "a.png" becomes avatarPath + "/a.png".
     */
    public static String getAvatarAddressByAvatarId(String avatarId) {
        if (avatarId == null || avatarId.equals("")) {
            return "";
        }
        if (avatarId.startsWith("http")) {
            return avatarId;
        } else {
            return MMKVUtils.getAvatarPath() + File.separator + avatarId;
        }
    }
}
