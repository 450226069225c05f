/*
 * Reads the class grouping data held by the global application object and turns it into group
 * lists, lookups by id or name, student lists, send targets and restore flags. getGroupInfo is the
 * one entry point to that data. Every other lookup calls it with no listener, so each lookup
 * re-reads the global data, drops placeholder beans whose id is "-1", and shows an error toast
 * when the data is missing. The id "-1" marks 'no group' throughout: it is filtered out of lists,
 * returned when a student is not found, and rejected by isValidGroup. Command publishing and
 * restore flags both switch on the exact string "true" through isGroupSend.
 */
package com.cyvivo.interaction.group.exist.util;

import android.content.Context;

import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.group.exist.interf.OnCheckGroupInfoListener;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.util.StudentUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupUtils {

    /**
     * Returns the real groups and also reports through the optional listener. When the global data
     * or its list is null, it calls onError, shows a dialog toast and returns null. When the list
     * is empty, or holds just one bean with id "-1", it calls onEmpty and returns null. Otherwise
     * it calls onSuccess with the filtered list. Example: ids [-1, 3, 5] yield [3, 5]. Two beans
     * that both have id "-1" get past the empty checks, so onSuccess receives an empty list and an
     * empty list is returned.
     */
    public static List<GroupInfo.GroupInfoBean> getGroupInfo(Context context, OnCheckGroupInfoListener listener) {
        String errorString;

        GroupInfo groupInfo = GlobalConfig.sApplication.getGroupInfo();

        if (groupInfo == null) {
            errorString = "分组数据未能正常获取";
            if (listener != null) {
                listener.onError(errorString);
            }

            DialogToastUtil.showDialogToast(context, errorString);
            return null;
        }

        List<GroupInfo.GroupInfoBean> groupInfoList = groupInfo.getGroupInfo();
        if (groupInfoList == null) {
            errorString = "分组数据解析异常";
            if (listener != null) {
                listener.onError(errorString);
            }
            DialogToastUtil.showDialogToast(context, errorString);
            return null;
        }

        //有无分组的情况数组就一个bean  且GroupId=-1
        if (groupInfoList.size() == 1) {
            String groupId = groupInfoList.get(0).getGroupId();
            if ("-1".equals(groupId)) {
                if (listener != null) {
                    listener.onEmpty();
                }
                return null;
            }
        }

        if (groupInfoList.size() == 0) {
            if (listener != null) {
                listener.onEmpty();
            }
            return null;
        }

        List<GroupInfo.GroupInfoBean> realGroupList = new ArrayList<>();

        // Keeps the original order and drops only beans whose id is exactly "-1"; a bean with a
        // null id is kept.
        for (GroupInfo.GroupInfoBean bean : groupInfoList) {
            if (!"-1".equals(bean.getGroupId())) {
                realGroupList.add(bean);
            }
        }

        if (listener != null) {
            listener.onSuccess(realGroupList);
        }


        return realGroupList;

    }

    /**
     * Searches the filtered groups in order, so "-1" never matches and the first bean with an
     * equal id wins. Returns null when the data is missing or no id matches. Each call re-runs
     * getGroupInfo, including its error toast.
     */
    public static GroupInfo.GroupInfoBean getGroupInfoByGroupId(Context context, String groupId) {
        List<GroupInfo.GroupInfoBean> groupInfoList = getGroupInfo(context, null);
        if (groupInfoList != null) {
            for (GroupInfo.GroupInfoBean bean : groupInfoList) {
                if (bean.getGroupId().equals(groupId)) {
                    return bean;
                }
            }
        }
        return null;

    }

    /**
     * Same search as getGroupInfoByGroupId, keyed on the name; the first group with an equal name
     * wins.
     */
    public static GroupInfo.GroupInfoBean getGroupInfoByGroupName(Context context, String groupName) {
        List<GroupInfo.GroupInfoBean> groupInfoList = getGroupInfo(context, null);
        if (groupInfoList != null) {
            for (GroupInfo.GroupInfoBean bean : groupInfoList) {
                if (bean.getGroupName().equals(groupName)) {
                    return bean;
                }
            }
        }
        return null;

    }

    /**
     * Falls back to the fixed 未分组 label when the group is not found or its name is null, so
     * callers always get a non-null string.
     */
    public static String getGroupNameByGroupId(Context context, String groupId) {
        GroupInfo.GroupInfoBean groupInfoBean = getGroupInfoByGroupId(context, groupId);
        if (groupInfoBean != null) {
            String groupName = groupInfoBean.getGroupName();
            if (groupName != null) {
                return groupName;
            }
        }
        return "未分组";
    }

    /**
     * Mirrors getGroupNameByGroupId and returns the same 未分组 label, not "-1", when no group has
     * that name or its id is null.
     */
    public static String getGroupIdByGroupName(Context context, String groupName) {
        GroupInfo.GroupInfoBean groupInfoBean = getGroupInfoByGroupName(context, groupName);
        if (groupInfoBean != null) {
            String groupId = groupInfoBean.getGroupId();
            if (groupId != null) {
                return groupId;
            }
        }
        return "未分组";
    }


    /**
     * A null input gives null. Otherwise returns a new list with one id per bean, in the same
     * order, duplicates included.
     */
    public static List<String> getGroupIdListByGroupList(List<GroupInfo.GroupInfoBean> selectedGroupList) {
        List<String> groupIdList = null;
        if (selectedGroupList != null) {
            groupIdList = new ArrayList<>();
            for (GroupInfo.GroupInfoBean groupBean : selectedGroupList) {
                groupIdList.add(groupBean.getGroupId());
            }
        }
        return groupIdList;
    }

    /**
     * Same null-in, null-out mapping as getGroupIdListByGroupList, taking each student's user
     * value.
     */
    public static List<String> getUserList(List<ResponseLoginStu> selectedStuList) {
        List<String> userList = null;
        if (selectedStuList != null) {
            userList = new ArrayList<>();
            for (ResponseLoginStu loginStu : selectedStuList) {
                userList.add(loginStu.getUser());
            }
        }
        return userList;
    }

    /**
     * Walks the groups in list order and collects each member that StudentUtils finds among online
     * students. Members who are not online, and unknown ids, are skipped. A null id list gives
     * null and an empty one gives an empty list. An id listed twice, or a student in two listed
     * groups, appears twice.
     */
    public static List<ResponseLoginStu> getSelectedGroupOnlineStuListByGroupIdList(Context context, List<String> groupIdList) {
        List<ResponseLoginStu> selectedGroupOnlineStuList = null;
        if (groupIdList != null) {
            selectedGroupOnlineStuList = new ArrayList<>();
            for (String groupId : groupIdList) {
                GroupInfo.GroupInfoBean groupBean = getGroupInfoByGroupId(context, groupId);
                if (groupBean != null) {
                    List<GroupInfo.GroupInfoBean.StuListBean> stuListBeanList = groupBean.getStuList();
                    if (stuListBeanList != null) {
                        for (GroupInfo.GroupInfoBean.StuListBean stuListBean : stuListBeanList) {
                            ResponseLoginStu loginStuBean = StudentUtils.getStuByUserInOnline(stuListBean.getUser());
                            if (loginStuBean != null) {
                                selectedGroupOnlineStuList.add(loginStuBean);
                            }
                        }
                    }
                }
            }
        }
        return selectedGroupOnlineStuList;
    }

    /**
     * Same walk as the online variant, but members are resolved against all students through
     * getStuByUserInAll, so offline students are included.
     */
    public static List<ResponseLoginStu> getSelectedGroupStuListByGroupIdList(Context context, List<String> groupIdList) {
        List<ResponseLoginStu> selectedGroupStuList = null;
        if (groupIdList != null) {
            selectedGroupStuList = new ArrayList<>();
            for (String groupId : groupIdList) {
                GroupInfo.GroupInfoBean groupBean = getGroupInfoByGroupId(context, groupId);
                if (groupBean != null) {
                    List<GroupInfo.GroupInfoBean.StuListBean> stuListBeanList = groupBean.getStuList();
                    if (stuListBeanList != null) {
                        for (GroupInfo.GroupInfoBean.StuListBean stuListBean : stuListBeanList) {
                            ResponseLoginStu loginStuBean = StudentUtils.getStuByUserInAll(stuListBean.getUser());
                            if (loginStuBean != null) {
                                selectedGroupStuList.add(loginStuBean);
                            }
                        }
                    }
                }
            }
        }
        return selectedGroupStuList;
    }

    /**
     * Wraps the single id in a list so it can reuse the multi-group lookup.
     */
    public static List<ResponseLoginStu> getSelectedGroupStuListByGroupId(Context context, String
            selectedGroupId) {
        List<String> groupIdList = new ArrayList<>();
        groupIdList.add(selectedGroupId);
        return getSelectedGroupStuListByGroupIdList(context, groupIdList);
    }

    /**
     * Passes false for isSingleSend, so the isGroupSend flag decides the target.
     */
    public static void checkIsGroupAndSend(String isGroupSend, List<String> groupIdList, String commandString) {
        checkIsGroupAndSend(isGroupSend, groupIdList, commandString, false);
    }


    //单发或分组发送时按列表逐个发送，否则发送给整个班级
    public static void checkIsGroupAndSend(String isGroupSend, List<String> groupIdList, String
            commandString, boolean isSingleSend) {

        // In single-send mode the flag is ignored and each id gets its own publish. Example: ids
        // [3, 5] give two publishes, one with "3" and one with "5". A null list falls back to
        // "class_topic", but an empty list publishes nothing.
        if (isSingleSend) {
            if (groupIdList != null) {
                for (String groupId : groupIdList) {
                    ServiceUtils.publish(commandString, groupId);
                }
            } else {
                ServiceUtils.publish(commandString, "class_topic");
            }
        } else {
            // Whole-class send: any flag other than the exact string "true" publishes once to
            // "class_topic" and ignores the id list.
            if (!isGroupSend(isGroupSend)) {
                ServiceUtils.publish(commandString, "class_topic");
                return;
            }

            if (groupIdList != null) {
                for (String groupId : groupIdList) {
                    ServiceUtils.publish(commandString, groupId);
                }
            } else {
                ServiceUtils.publish(commandString, "class_topic");
            }
        }
    }

    /**
     * Only the exact lowercase string "true" counts; null, "TRUE" or "1" give false.
     */
    public static boolean isGroupSend(String isGroupSend) {
        return "true".equals(isGroupSend);
    }


    /**
     * Counts the listed groups' students among all students, so a student reached through a
     * repeated id is counted each time. A null list, or any exception while resolving, gives 0.
     */
    public static int getStuCountByGroupIdList(Context context, List<String> selectedGroupIdList) {

        int selectedStuCount = 0;
        try {
            List<ResponseLoginStu> selectedGroupStuList = GroupUtils.getSelectedGroupStuListByGroupIdList(context, selectedGroupIdList);

            if (selectedGroupStuList == null) {
                return 0;
            }

            selectedStuCount = selectedGroupStuList.size();

            return selectedStuCount;
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * True only when getGroupInfo returns a non-empty list of real groups. When the group data is
     * missing, it also shows the error toast.
     */
    public static boolean hasValidGroups(Context context) {
        List<GroupInfo.GroupInfoBean> groupInfoList = GroupUtils.getGroupInfo(context, null);

        return !(groupInfoList == null || groupInfoList.isEmpty());
    }


    /**
     * Scans the real groups in order and returns the id of the first group whose member list
     * contains this user; user must be non-null. Returns "-1" when the group data is missing or
     * the user is in no group, which is the value isValidGroup rejects.
     */
    public static String getGroupIdByStuUser(Context context, String user) {
        List<GroupInfo.GroupInfoBean> groupInfoList = GroupUtils.getGroupInfo(context, null);
        if (groupInfoList == null) {
            //未分组
            return "-1";
        }
        for (GroupInfo.GroupInfoBean groupInfoBean : groupInfoList) {
            List<GroupInfo.GroupInfoBean.StuListBean> stuList = groupInfoBean.getStuList();
            if (stuList == null) {
                //该组无学生列表，跳过
                continue;
            }
            for (GroupInfo.GroupInfoBean.StuListBean bean : stuList) {
                if (user.equals(bean.getUser())) {
                    return groupInfoBean.getGroupId();
                }
            }
        }
        return "-1";
    }

    /**
     * Same scan as getGroupIdByStuUser, but matched on getUserName. Two students with the same
     * name therefore resolve to the first matching group.
     */
    public static String getGroupIdByStuName(Context context, String userName) {
        List<GroupInfo.GroupInfoBean> groupInfoList = GroupUtils.getGroupInfo(context, null);
        if (groupInfoList == null) {
            //未分组
            return "-1";
        }
        for (GroupInfo.GroupInfoBean groupInfoBean : groupInfoList) {
            List<GroupInfo.GroupInfoBean.StuListBean> stuList = groupInfoBean.getStuList();
            if (stuList == null) {
                //该组无学生列表，跳过
                continue;
            }
            for (GroupInfo.GroupInfoBean.StuListBean bean : stuList) {
                if (userName.equals(bean.getUserName())) {
                    return groupInfoBean.getGroupId();
                }
            }
        }
        return "-1";
    }


    /**
     * Group mode needs both the global sGroupDetailEnable switch and the exact flag "true".
     */
    public static boolean checkIsGroupModel(String isGroup) {
        return GlobalConfig.sGroupDetailEnable && isGroupSend(isGroup);
    }


    /**
     * Any id other than "-1" counts as valid, including null.
     */
    public static boolean isValidGroup(String groupId) {
        return !"-1".equals(groupId);
    }

    /**
     * bean must be non-null.
     */
    public static boolean isValidGroup(GroupInfo.GroupInfoBean bean) {
        return isValidGroup(bean.getGroupId());
    }


    /**
     * 通过分组过滤有效的分组,和分组的数量
     *
     * @return 有效分组的数量size
     */
    public static int getValidGroupCount(List<GroupInfo.GroupInfoBean> groupList) {
        // Starts from the full size and subtracts one for each "-1" bean; for example, four beans
        // with one "-1" give 3. groupList must be non-null.
        int size = groupList.size();

        for (GroupInfo.GroupInfoBean groupBean : groupList) {
            if (!isValidGroup(groupBean)) {
                size--;
            }
        }
        return size;
    }


    /**
     * 获取带有分组信息的标识
     */

    public static String addGroupSendRestoreFlag(String restoreFlag, String
            isGroup, List<String> groupIdList) {

        return addGroupSendRestoreFlag(restoreFlag, isGroup, groupIdList, false);
    }

    /**
     * Builds the flag when the group flag is "true", or when isSingleSend is set, and the list is
     * non-empty. The result is "teacher" followed by each id after a comma; for example, ids [3,
     * 5] give "teacher,3,5". A null or empty list, or neither mode, returns restoreFlag unchanged.
     */
    public static String addGroupSendRestoreFlag(String restoreFlag, String
            isGroup, List<String> groupIdList, boolean isSingleSend) {

        if (isGroupSend(isGroup)) {
            try {
                if (groupIdList != null && !groupIdList.isEmpty()) {

                    StringBuilder builder = new StringBuilder();
                    builder.append("teacher");
                    for (String groupId : groupIdList) {
                        builder.append(",");
                        builder.append(groupId);
                    }

                    restoreFlag = builder.toString();
                }

            } catch (Exception e) {

            }


            return restoreFlag;
        } else if (isSingleSend) {
            try {
                if (groupIdList != null && !groupIdList.isEmpty()) {

                    StringBuilder builder = new StringBuilder();
                    builder.append("teacher");
                    for (String groupId : groupIdList) {
                        builder.append(",");
                        builder.append(groupId);
                    }

                    restoreFlag = builder.toString();
                }

            } catch (Exception e) {

            }
        }


        return restoreFlag;

    }


}
