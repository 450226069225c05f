/*
 * Builds each outgoing control message as a model object, turns it into JSON through JsonUtils,
 * and publishes the same text with ServiceUtils.publish to one or more named topics. Every method
 * publishes to whiteboard_gettopic. class_topic and server_topic receive only the listen,
 * split-screen, grab-screen or resolution notices, and each of those methods lists its own topics.
 * Nothing is returned, and no publish result is checked.
 */
package com.cyvivo.interaction.util;

import com.cyvivo.interaction.assess.model.RequestAssess;
import com.cyvivo.interaction.model.FunctionInGrabScreen;
import com.cyvivo.interaction.model.FunctionListenCarefully;
import com.cyvivo.interaction.model.FunctionReqStuList;
import com.cyvivo.interaction.model.FunctionStatisticsRandomSelect;
import com.cyvivo.interaction.model.FunctionStatisticsTempGroupScore;
import com.cyvivo.interaction.model.FunctionSwitchResolution;
import com.cyvivo.interaction.model.RequestSplitScr;

import java.util.List;

public class MqttUtils {

    /**
     * 请求学生信息列表
     */
    public static void sendReqStuList() {
        FunctionReqStuList functionReqStuList = new FunctionReqStuList();
        // The raw JsonUtils type lets parse(T) accept any model object.
        JsonUtils jsonUtils = new JsonUtils();
        ServiceUtils.publish(jsonUtils.parse(functionReqStuList), "whiteboard_gettopic");
    }

    /**
     * @param isListenCareful 通知其他端集中注意状态
     */
    public static void sendListenCarefully(int isListenCareful) {
        // The first constructor argument is always 12 here; only isListenCareful varies.
        FunctionListenCarefully functionListenCarefully = new FunctionListenCarefully(12, isListenCareful);
        String message = new JsonUtils().parse(functionListenCarefully);
        // This message goes to class, then server, then whiteboard; the split-screen notice below
        // sends to server before class.
        ServiceUtils.publish(message, "class_topic");
        ServiceUtils.publish(message, "server_topic");
        ServiceUtils.publish(message, "whiteboard_gettopic");
    }

    /**
     * 选择分屏方式
     */
    public static void sendSplitScreen(int screeLayout) {
        RequestSplitScr requestSplitScr = new RequestSplitScr(screeLayout);
        String message = new JsonUtils().parse(requestSplitScr);
        ServiceUtils.publish(message, "server_topic");
        ServiceUtils.publish(message, "class_topic");
        ServiceUtils.publish(message, "whiteboard_gettopic");
    }

    /**
     * 进出抓屏页面
     */
    public static void sendGrabScreenStatus(boolean isInAssGrabScreen) {
        FunctionInGrabScreen functionInGrabScreen = new FunctionInGrabScreen(isInAssGrabScreen);
        // The grab-screen state goes to whiteboard and server only, not to class_topic.
        String pubMsg = new JsonUtils().parse(functionInGrabScreen);
        ServiceUtils.publish(pubMsg, "whiteboard_gettopic");
        ServiceUtils.publish(pubMsg, "server_topic");
    }

    /**
     * 分辨率切换
     */
    public static void sendSwitchResolution(int resolution) {
        FunctionSwitchResolution functionSwitchResolution = new FunctionSwitchResolution(resolution);
        String pubMsg = new JsonUtils().parse(functionSwitchResolution);
        // Resolution changes go to whiteboard and class only, not to server_topic.
        ServiceUtils.publish(pubMsg, "whiteboard_gettopic");
        ServiceUtils.publish(pubMsg, "class_topic");
    }

    /**
     * 请求测试
     */
    public static void sendRequestAssess() {
        RequestAssess requestAssess = new RequestAssess();
        String message = new JsonUtils().parse(requestAssess);
        ServiceUtils.publish(message, "whiteboard_gettopic");
    }

    /**
     * 随机选人统计，通知优学微屏
     */
    public static void sendStatisticsRandomSelect(int votingComplete, List<FunctionStatisticsRandomSelect.RandomSelectStatisticsModel> randomSelectStatisticsModelList) {
        // votingComplete and the list go into the model unchanged. A null list is left out of the
        // JSON by Gson's default settings.
        FunctionStatisticsRandomSelect functionStatisticsRandomSelect =
                new FunctionStatisticsRandomSelect(votingComplete, randomSelectStatisticsModelList);
        String message = new JsonUtils().parse(functionStatisticsRandomSelect);
        ServiceUtils.publish(message, "whiteboard_gettopic");
    }

    /**
     * 分组评价统计，通知优学微屏
     */
    public static void sendStatisticsTempGroupScore() {
        // Takes no arguments; subscribers receive whatever the model's no-argument constructor
        // sets.
        FunctionStatisticsTempGroupScore functionStatisticsTempGroupScore = new FunctionStatisticsTempGroupScore();
        String message = new JsonUtils().parse(functionStatisticsTempGroupScore);
        ServiceUtils.publish(message, "whiteboard_gettopic");
    }
}
