/*
 * Applies teacher actions to the beans in the shared score model: comments with stars, marks,
 * medals and remarks, as well as likes and alerts. It then publishes the changed entries, and for
 * likes and alerts it also sends a notice to students and shows a "+1分" or "-1分" toast. In group
 * mode the group's bean is updated first, then each member's student bean, with members found
 * through GroupUtils. onReceiveAssessChange goes the other way and replaces local beans with beans
 * received from elsewhere. Each public entry point catches any exception and only prints it, so a
 * failure partway through leaves earlier beans changed and skips the send.
 */
package com.cyvivo.interaction.assess.utils;

import android.content.Context;

import com.peldetro.base.app.BaseApplication;
import com.cyvivo.interaction.assess.model.AssessScoreModel;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.util.DialogToastUtil;

import java.util.List;

public class StatisticsUtils {

    //评语统计，星、勋章、评语列表
    public static void commentsStatistics(Context context, List<String> sel_users, int star_score, int mark_score, String medal_string, String comments_string, boolean isAssessStu) {
        // A null or empty selection does nothing, and nothing is sent. Beans are matched by equals
        // on the user id, and the outer loop runs once per selected id, so an id listed twice is
        // counted twice.
        try {
            if (sel_users != null && !sel_users.isEmpty()) {
                AssessScoreModel assessScoreModel = GlobalConfig.sApplication.getAssessScoreModel();
                List<AssessScoreModel.DataBean> users;
                if (isAssessStu) {
                    //评分对象是学生
                    users = assessScoreModel.getData();
                    for (String sel_user : sel_users) {
                        for (AssessScoreModel.DataBean dataBean : users) {
                            if (dataBean.getUser().equals(sel_user)) {
                                calc(star_score, mark_score, medal_string, comments_string, dataBean);
                            }
                        }
                    }
                } else {
                    //评分对象是组
                    users = assessScoreModel.getGroupData();
                    for (String sel_user : sel_users) {
                        for (AssessScoreModel.DataBean dataBean : users) {
                            if (dataBean.getUser().equals(sel_user)) {
                                //组分数统计
                                calc(star_score, mark_score, medal_string, comments_string, dataBean);
                                //统计组员的分数
                                List<GroupInfo.GroupInfoBean.StuListBean> stuList = GroupUtils.getGroupInfoByGroupId(context, sel_user).getStuList();
                                // Member beans come from getAssessDataBean rather than from
                                // scanning data, so a student in two selected groups receives the
                                // deltas twice.
                                for (GroupInfo.GroupInfoBean.StuListBean stuBean : stuList) {
                                    String user = stuBean.getUser();
                                    calc(star_score, mark_score, medal_string, comments_string, GlobalConfig.sApplication.getAssessDataBean(user));
                                }
                            }
                        }
                    }
                }

                // Sends only after all beans are updated, so the PC receives the final totals. No
                // student notice or toast is produced here, unlike likes and alerts.
                AssessSendUtils.sendStuAssessToPc(context, sel_users, isAssessStu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the deltas to one bean. Stars and marks are added as given. Medals and comments arrive
     * as comma-separated strings: each is counted by splitting and appended to the stored string.
     * The score grows by star + mark + medal count, and comments add nothing to it. For example,
     * star 2, mark 3 and medals "a,b" raise the score by 7 and the medal count by 2.
     */
    private static void calc(int star_score, int mark_score, String medal_string, String comments_string, AssessScoreModel.DataBean dataBean) {
        //统计单个学生的星、勋章、评分、评语、评语列表
        dataBean.setStar(dataBean.getStar() + star_score);
        dataBean.setMark(dataBean.getMark() + mark_score);
        int medalCount = 0;
        // A null or empty medal string skips this step, so medalCount stays 0 and the score gains
        // nothing for medals.
        if (medal_string != null && !medal_string.equals("")) {
            String[] medals = medal_string.split(",");
            medalCount = medals.length;
            dataBean.setMedal(dataBean.getMedal() + medals.length);
            dataBean.setMedalStr(spliceStr(dataBean.getMedalStr(), medal_string));
        }
        if (comments_string != null && !comments_string.equals("")) {
            String[] comments_arr = comments_string.split(",");
            dataBean.setComments(dataBean.getComments() + comments_arr.length);
            dataBean.setCommentStr(spliceStr(dataBean.getCommentStr(), comments_string));
        }
        dataBean.setScore(calculateCommentsScore(dataBean.getScore(), star_score, mark_score, medalCount));
    }

    /**
     * Joins with a comma and treats a null or empty original as nothing: null and "x" give "x",
     * while "a" and "b" give "a,b".
     */
    private static String spliceStr(String originStr, String newStr) {
        if (originStr == null || originStr.equals("")) {
            return newStr;
        } else {
            return originStr + "," + newStr;
        }
    }

    //点赞统计
    public static void onClickLike(Context context, String sel_user) {
        onClickLike(context, sel_user, true);
    }

    /**
     * Scans the chosen list once and matches the bean by equals on its user id. If no bean
     * matches, nothing changes, but the send, notice and toast below still run.
     */
    public static void onClickLike(Context context, String sel_user, boolean isAssessStu) {
        try {
            AssessScoreModel assessScoreModel = GlobalConfig.sApplication.getAssessScoreModel();
            if (isAssessStu) {
                //评分对象是学生
                List<AssessScoreModel.DataBean> users = assessScoreModel.getData();
                for (AssessScoreModel.DataBean dataBean : users) {
                    if (dataBean.getUser().equals(sel_user)) {
                        like(dataBean);
                    }
                }
            } else {
                //评分对象是组
                List<AssessScoreModel.DataBean> users = assessScoreModel.getGroupData();
                for (AssessScoreModel.DataBean dataBean : users) {
                    if (dataBean.getUser().equals(sel_user)) {
                        //组分数统计
                        like(dataBean);
                        //统计组员的分数
                        List<GroupInfo.GroupInfoBean.StuListBean> stuList = GroupUtils.getGroupInfoByGroupId(context, sel_user).getStuList();
                        for (GroupInfo.GroupInfoBean.StuListBean stuBean : stuList) {
                            String user = stuBean.getUser();
                            like(GlobalConfig.sApplication.getAssessDataBean(user));
                        }
                    }
                }
            }

            // The order is: updated entries to the PC, then a notice with action code 0, then the
            // +1 toast.
            AssessSendUtils.sendStuAssessToPc(context, sel_user, isAssessStu);
            AssessSendUtils.sendNotiToStu(sel_user, isAssessStu, 0);
            showTipsDialogToast(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises both the like count and the score by one.
     */
    private static void like(AssessScoreModel.DataBean dataBean) {
        dataBean.setLike(dataBean.getLike() + 1);
        dataBean.setScore(dataBean.getScore() + 1);
    }

    //多个学生或者多个组点赞
    public static void onClickMultiLike(Context context, List<String> sel_users, boolean isAssessStu) {
        // The outer loop runs over the beans and the inner loop over the selection, so a bean is
        // liked once for each time its id appears in sel_users.
        try {
            AssessScoreModel assessScoreModel = GlobalConfig.sApplication.getAssessScoreModel();
            if (isAssessStu) {
                //评分对象是学生
                List<AssessScoreModel.DataBean> users = assessScoreModel.getData();
                for (AssessScoreModel.DataBean dataBean : users) {
                    for (String sel_user : sel_users) {
                        if (dataBean.getUser().equals(sel_user)) {
                            like(dataBean);
                        }
                    }
                }
            } else {
                //评分对象是组
                List<AssessScoreModel.DataBean> users = assessScoreModel.getGroupData();
                for (AssessScoreModel.DataBean dataBean : users) {
                    for (String sel_user : sel_users) {
                        if (dataBean.getUser().equals(sel_user)) {
                            //组分数统计
                            like(dataBean);
                            //统计组员的分数
                            List<GroupInfo.GroupInfoBean.StuListBean> stuList = GroupUtils.getGroupInfoByGroupId(context, sel_user).getStuList();
                            for (GroupInfo.GroupInfoBean.StuListBean stuBean : stuList) {
                                String user = stuBean.getUser();
                                like(GlobalConfig.sApplication.getAssessDataBean(user));
                            }
                        }
                    }
                }
            }

            AssessSendUtils.sendStuAssessToPc(context, sel_users, isAssessStu);
            // Every selected id receives the same notice with code 0 in one message.
            AssessSendUtils.sendNotiToStu(sel_users, isAssessStu, 0);
            showTipsDialogToast(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点警统计
    public static void onClickAlert(Context context, String sel_user) {
        onClickAlert(context, sel_user, true);
    }

    /**
     * Works like onClickLike, but uses alert(), notice code 1 and the -1 toast.
     */
    public static void onClickAlert(Context context, String sel_user, boolean isAssessStu) {
        try {
            AssessScoreModel assessScoreModel = GlobalConfig.sApplication.getAssessScoreModel();
            if (isAssessStu) {
                //评分对象是学生
                List<AssessScoreModel.DataBean> users = assessScoreModel.getData();
                for (AssessScoreModel.DataBean dataBean : users) {
                    if (dataBean.getUser().equals(sel_user)) {
                        alert(dataBean);
                    }
                }
            } else {
                //评分对象是组
                List<AssessScoreModel.DataBean> users = assessScoreModel.getGroupData();
                for (AssessScoreModel.DataBean dataBean : users) {
                    if (dataBean.getUser().equals(sel_user)) {
                        //组分数统计
                        alert(dataBean);
                        //统计组员的分数
                        List<GroupInfo.GroupInfoBean.StuListBean> stuList = GroupUtils.getGroupInfoByGroupId(context, sel_user).getStuList();
                        for (GroupInfo.GroupInfoBean.StuListBean stuBean : stuList) {
                            String user = stuBean.getUser();
                            alert(GlobalConfig.sApplication.getAssessDataBean(user));
                        }
                    }
                }
            }

            AssessSendUtils.sendStuAssessToPc(context, sel_user, isAssessStu);
            AssessSendUtils.sendNotiToStu(sel_user, isAssessStu, 1);
            showTipsDialogToast(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the alert count by one and lowers the score by one. Nothing here clamps the score, so
     * it can go below zero.
     */
    private static void alert(AssessScoreModel.DataBean dataBean) {
        dataBean.setAlert(dataBean.getAlert() + 1);
        dataBean.setScore(dataBean.getScore() - 1);
    }

    /**
     * Has the same loop structure as onClickMultiLike, including the repeated count for duplicate
     * ids, with alert() in place of like().
     */
    public static void onClickMultiAlert(Context context, List<String> sel_users, boolean isAssessStu) {
        try {
            AssessScoreModel assessScoreModel = GlobalConfig.sApplication.getAssessScoreModel();
            if (isAssessStu) {
                //评分对象是学生
                List<AssessScoreModel.DataBean> users = assessScoreModel.getData();
                for (AssessScoreModel.DataBean dataBean : users) {
                    for (String sel_user : sel_users) {
                        if (dataBean.getUser().equals(sel_user)) {
                            alert(dataBean);
                        }
                    }
                }
            } else {
                //评分对象是组
                List<AssessScoreModel.DataBean> users = assessScoreModel.getGroupData();
                for (AssessScoreModel.DataBean dataBean : users) {
                    for (String sel_user : sel_users) {
                        if (dataBean.getUser().equals(sel_user)) {
                            //组分数统计
                            alert(dataBean);
                            //统计组员的分数
                            List<GroupInfo.GroupInfoBean.StuListBean> stuList = GroupUtils.getGroupInfoByGroupId(context, sel_user).getStuList();
                            for (GroupInfo.GroupInfoBean.StuListBean stuBean : stuList) {
                                String user = stuBean.getUser();
                                alert(GlobalConfig.sApplication.getAssessDataBean(user));
                            }
                        }
                    }
                }
            }

            AssessSendUtils.sendStuAssessToPc(context, sel_users, isAssessStu);
            AssessSendUtils.sendNotiToStu(sel_users, isAssessStu, 1);
            showTipsDialogToast(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application context, so it can be called from anywhere without a caller's Context.
     * The value 1000 is passed as the display duration.
     */
    public static void showTipsDialogToast(boolean isLike) {
        String text;
        if (isLike) {
            text = "+1分";
        } else {
            text = "-1分";
        }
        DialogToastUtil.showDialogToast(BaseApplication.getContext(), text, 1000);
    }

    /**
     * Merges a received model into the local one. For type 1 or 2, each incoming data bean
     * replaces the local bean with the same user id, and type 2 also replaces the group beans.
     * Other types are ignored. Incoming ids that have no local match are not added, so the local
     * lists keep their size and order.
     */
    public static void onReceiveAssessChange(AssessScoreModel assessScoreModel) {
        int type = assessScoreModel.getType();
        List<AssessScoreModel.DataBean> data = GlobalConfig.sApplication.getAssessScoreModel().getData();
        if (type == 1 || type == 2) {
            //课堂评价中
            for (AssessScoreModel.DataBean sendBean : assessScoreModel.getData()) {
                for (int i = 0; i < data.size(); i++) {
                    if (sendBean.getUser().equals(data.get(i).getUser())) {
                        // Replaces the bean object itself, so any code still holding the old bean
                        // keeps seeing the old values.
                        data.set(i, sendBean);
                    }
                }
            }
            if (type == 2) {
                List<AssessScoreModel.DataBean> groupData = GlobalConfig.sApplication.getAssessScoreModel().getGroupData();
                for (AssessScoreModel.DataBean sendBean : assessScoreModel.getGroupData()) {
                    for (int i = 0; i < groupData.size(); i++) {
                        if (sendBean.getUser().equals(groupData.get(i).getUser())) {
                            groupData.set(i, sendBean);
                        }
                    }
                }
            }
        }
    }

    /**
     * The score is the plain sum of the inputs; for example 10 + 2 + 3 + 2 gives 17.
     */
    private static int calculateCommentsScore(int originScore, int star_score, int mark_score, int medalCount) {
        return originScore + star_score + mark_score + medalCount;
    }
}
