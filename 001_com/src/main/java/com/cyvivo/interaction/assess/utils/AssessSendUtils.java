/*
 * Turns assessment scores and teacher actions into JSON and publishes them through ServiceUtils on
 * two topics. Score snapshots go to "whiteboard_gettopic" and action notices to "class_topic". The
 * single-id overloads wrap the id in a one-element list and call the list versions. After each
 * score publish, AssessUtils.refreshAssessList is called so the local list reloads. Notice
 * publishes are not followed by that refresh.
 */
package com.cyvivo.interaction.assess.utils;

import android.content.Context;

import com.cyvivo.interaction.assess.model.AssessNotiModel;
import com.cyvivo.interaction.assess.model.AssessScoreModel;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.ServiceUtils;

import java.util.ArrayList;
import java.util.List;

public class AssessSendUtils {

    //发给Pc端
    public static void sendAssessToPc() {
        // Publishes the whole shared model as it is, whereas sendStuAssessToPc builds a fresh
        // model holding only the selected entries.
        AssessScoreModel assessScoreModel = GlobalConfig.sApplication.getAssessScoreModel();
        String parse = new JsonUtils().parse(assessScoreModel);
        ServiceUtils.publish(parse, "whiteboard_gettopic");
        AssessUtils.refreshAssessList();
    }

    public static void sendStuAssessToPc(Context context, String sel_user, boolean isAssessStu) {
        List<String> sel_users = new ArrayList<>();
        sel_users.add(sel_user);
        sendStuAssessToPc(context, sel_users, isAssessStu);
    }

    /**
     * In student mode each id is a student, and their beans go into data with type 1. In group
     * mode each id is a group: the group's bean goes into groupData, each member's student bean
     * goes into data, and the type is 2. For example, two selected groups of three members each
     * give a groupData of 2 and a data of 6.
     */
    public static void sendStuAssessToPc(Context context, List<String> sel_users, boolean isAssessStu) {
        List<AssessScoreModel.DataBean> assessUsers = new ArrayList<>();
        List<AssessScoreModel.DataBean> assessGroupUsers = new ArrayList<>();
        for (String sel_user : sel_users) {
            if (isAssessStu) {
                assessUsers.add(GlobalConfig.sApplication.getAssessDataBean(sel_user));
            } else {
                //群的分数
                assessUsers.add(GlobalConfig.sApplication.getGroupAssessDataBean(sel_user));
                //群成员的分数
                List<GroupInfo.GroupInfoBean.StuListBean> stuList = GroupUtils.getGroupInfoByGroupId(context, sel_user).getStuList();
                // Member beans are added once per selected group, so a student who belongs to two
                // selected groups appears twice in data.
                for (GroupInfo.GroupInfoBean.StuListBean stuBean : stuList) {
                    String user = stuBean.getUser();
                    assessGroupUsers.add(GlobalConfig.sApplication.getAssessDataBean(user));
                }
            }
        }
        AssessScoreModel model = new AssessScoreModel();
        if (isAssessStu) {
            model.setData(assessUsers);
            model.setType(1);
        } else {
            // In group mode assessUsers holds the group beans, which is why it is stored as
            // groupData rather than data.
            model.setGroupData(assessUsers);
            model.setData(assessGroupUsers);
            model.setType(2);
        }
        //评分数据 传往PC白板
        String parse = new JsonUtils().parse(model);
        ServiceUtils.publish(parse, "whiteboard_gettopic");
        AssessUtils.refreshAssessList();
    }

    /**
     * params is passed on unchanged, and its first value is the action code.
     */
    public static void sendNotiToStu(String sel_user, boolean isAssessStu, int... params) {
        List<String> sel_users = new ArrayList<>();
        sel_users.add(sel_user);
        sendNotiToStu(sel_users, isAssessStu, params);
    }

    //通知学生
    public static void sendNotiToStu(List<String> sel_users, boolean isAssessStu, int... params) {
        AssessNotiModel model = new AssessNotiModel();
        // params must hold at least one value, the action code; StatisticsUtils passes 0 for a
        // like and 1 for an alert. Only code 2 reads a second value as the medal, so callers that
        // use 2 must pass two values.
        model.setAct(params[0]);
        if (params[0] == 2) {
            model.setMedal(params[1]);
        }
        // Uses the same type convention as the score model: type 1 puts the ids into users, type 2
        // puts them into groups.
        if (isAssessStu) {
            model.setUsers(sel_users);
            model.setType(1);
        } else {
            model.setGroups(sel_users);
            model.setType(2);
        }

        String parse = new JsonUtils().parse(model);
        ServiceUtils.publish(parse, "class_topic");
    }
}
