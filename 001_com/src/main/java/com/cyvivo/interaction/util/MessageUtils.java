/*
 * Turns raw JSON text messages into typed model objects and posts them on the default greenrobot
 * EventBus. A first parse into Code gives a number that picks the model class. Messages either go
 * straight to parseMessage, or are held in a static list by cacheMessage and later replayed in
 * arrival order by dispatchMessage; clearCacheMessage drops them instead. That list is the only
 * state the class keeps, and every caller shares it. Most codes are parsed and posted on the
 * caller's thread, but codes 61, 2002 and 2003 post 1500 ms later from a Timer thread. A
 * successful login response (code 0) may also update stored user info before it is posted.
 */
package com.cyvivo.interaction.util;

import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;
import com.peldetro.base.utils.SharedUtils;
import com.cyvivo.interaction.assess.model.AssessNotiModel;
import com.cyvivo.interaction.assess.model.AssessScoreModel;
import com.cyvivo.interaction.model.ClientNotifySucc;
import com.cyvivo.interaction.model.Code;
import com.cyvivo.interaction.model.DownloadPicSucc;
import com.cyvivo.interaction.model.FunctionAnsrByGrab;
import com.cyvivo.interaction.model.FunctionAnsrByRandom;
import com.cyvivo.interaction.model.FunctionAnsrStu;
import com.cyvivo.interaction.model.FunctionAnsrStuGrabbed;
import com.cyvivo.interaction.model.FunctionAnsrStuRandomed;
import com.cyvivo.interaction.model.FunctionAutoSend;
import com.cyvivo.interaction.model.FunctionAutoTestCmd;
import com.cyvivo.interaction.model.FunctionCheckConnect;
import com.cyvivo.interaction.model.FunctionClassIsOver;
import com.cyvivo.interaction.model.FunctionDirectlyGrab;
import com.cyvivo.interaction.model.FunctionEndCommonAnswer;
import com.cyvivo.interaction.model.FunctionEndGrab;
import com.cyvivo.interaction.model.FunctionEndGrabScr;
import com.cyvivo.interaction.model.FunctionEndQuestion;
import com.cyvivo.interaction.model.FunctionEndVote;
import com.cyvivo.interaction.model.FunctionExplainPicTchr;
import com.cyvivo.interaction.model.FunctionExplainPicTogether;
import com.cyvivo.interaction.model.FunctionInteractPicRequest;
import com.cyvivo.interaction.model.FunctionInteractPicResponse;
import com.cyvivo.interaction.model.FunctionLike;
import com.cyvivo.interaction.model.FunctionLimitStuLike;
import com.cyvivo.interaction.model.FunctionListenCarefully;
import com.cyvivo.interaction.model.FunctionLocalLogout;
import com.cyvivo.interaction.model.FunctionNotifyCorrectAnsr;
import com.cyvivo.interaction.model.FunctionNotifyGrabScr;
import com.cyvivo.interaction.model.FunctionNotifyStuAnsrTimeSpan;
import com.cyvivo.interaction.model.FunctionPadNoticeWifi;
import com.cyvivo.interaction.model.FunctionPcNoticeCheckWifi;
import com.cyvivo.interaction.model.FunctionPcNoticeStuPushCancel;
import com.cyvivo.interaction.model.FunctionQuestion;
import com.cyvivo.interaction.model.FunctionQuizMultiShowStatistic;
import com.cyvivo.interaction.model.FunctionReadyToAnswer;
import com.cyvivo.interaction.model.FunctionRespStuList;
import com.cyvivo.interaction.model.FunctionSharePicStu;
import com.cyvivo.interaction.model.FunctionSharePicTchr;
import com.cyvivo.interaction.model.FunctionStartGrabScr;
import com.cyvivo.interaction.model.FunctionStartVote;
import com.cyvivo.interaction.model.FunctionStuGrabScr;
import com.cyvivo.interaction.model.FunctionStuVote;
import com.cyvivo.interaction.model.FunctionSwitchResolution;
import com.cyvivo.interaction.model.FunctionUpdateGroupInfo;
import com.cyvivo.interaction.model.MonitoringModel;
import com.cyvivo.interaction.model.NotificationForceOffline;
import com.cyvivo.interaction.model.NotificationLoginTchr;
import com.cyvivo.interaction.model.Offline;
import com.cyvivo.interaction.model.RequestPushScrTchr;
import com.cyvivo.interaction.model.RequestSplitScr;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.model.ResponseLoginTchr;
import com.cyvivo.interaction.model.ResponseType;
import com.cyvivo.interaction.model.ScreenBroadcastModel;
import com.cyvivo.interaction.model.TeacherNoticeStudent;
import com.cyvivo.interaction.whiteboard.model.WhiteBoardClose;
import com.cyvivo.interaction.whiteboard.model.WhiteBoardSendToStudent;
import com.cyvivo.interaction.whiteboard.model.WhiteBoardSendToTeacher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every member is static, so callers share one message list and need no instance; the class keeps
 * no other state.
 */
public class MessageUtils {

    /**
     * Pending raw messages in arrival order: cacheMessage appends at the end and dispatchMessage
     * removes from index 0. Duplicates are kept, so the same text cached twice is parsed and
     * posted twice.
     */
    private static List<String> sMessageCache = new ArrayList<>();

    /**
     * Stores the text as is without parsing it, so a message that cannot be parsed is only met
     * later, when dispatchMessage hands it to parseMessage.
     */
    public static void cacheMessage(String msg) {
        JLogUtils.d("缓存消息:" + msg);
        sMessageCache.add(msg);
    }

    /**
     * Replays the list front to back, so three cached messages A, B, C post their events as A, B,
     * C, except that codes 61, 2002 and 2003 post 1500 ms later. The size is reread on every pass,
     * so a message cached on the same thread during the loop is drained in this same call. On an
     * empty list only the count 0 is logged.
     */
    public static void dispatchMessage() {
        JLogUtils.d("已缓存消息数量:" + sMessageCache.size());
        while (sMessageCache.size() > 0) {
            JLogUtils.d("派发缓存消息:" + sMessageCache.get(0));
            // The head is removed before parseMessage runs. If parsing throws, only that message
            // is dropped, and the messages after it stay queued for the next dispatch.
            parseMessage(sMessageCache.remove(0));
        }
    }

    /**
     * Drops every pending message without parsing or posting it. Messages already passed to
     * parseMessage, including delayed ones whose Timer is still waiting, still post their events.
     */
    public static void clearCacheMessage() {
        sMessageCache.clear();
    }

    /**
     * Reads the text into Code only to get the numeric code, then parses the same full text again
     * into the model class for that code and posts it on the default EventBus. Outside codes 61,
     * 2002 and 2003 the post happens on the calling thread, so greenrobot EventBus subscribers
     * using the default posting-thread mode run before this method returns.
     */
    public static void  parseMessage(String msgFinal) {

        JsonUtils<Code> jsonUtils = new JsonUtils<>();
        // The Code object is used for nothing but the switch value below and is never posted.
        Code code = jsonUtils.parse(msgFinal, Code.class);
        // Case labels are not in numeric order, which has no effect on which branch runs. Locals
        // declared directly under a case label, such as loginStu in case 2 and loginTchr in case
        // 3, share the whole switch block's scope, so a new case needs names that no other case
        // declares at that level, or the class will not compile.
        switch (code.getCode()) {
            case 0:
                JsonUtils<ResponseType> jsonUtils0 = new JsonUtils<>();
                // A further reading of the same text picks one of three outcomes from res and
                // type. res 1 with type 1 goes to the teacher branch, and res 1 with any other
                // type, for example 2, goes to the student branch. Any res other than 1 goes to
                // the else branch further down.
                ResponseType responseType = jsonUtils0.parse(msgFinal, ResponseType.class);
                if (responseType.getRes() == 1) {
                    if (responseType.getType() == 1) {

                        JsonUtils<ResponseLoginTchr> jsonUtils1 = new JsonUtils<>();
                        ResponseLoginTchr loginTchr = jsonUtils1.parse(msgFinal, ResponseLoginTchr.class);

                        UserInfoResult userInfoResult;
                        // Stored user info is rewritten only when SharedUtils.isLocalLogin() is
                        // true; otherwise only the event is posted. The saved object is the one
                        // loaded from MMKVUtils, so fields not set here keep their stored values.
                        if (SharedUtils.isLocalLogin()) {
                            userInfoResult = MMKVUtils.getUserInfo();
                            // The teacher branch writes identity code "5" and the student branch
                            // writes "6". Apart from the response class each branch reads, that
                            // string is the only difference in how the two branches update
                            // storage.
                            userInfoResult.setIdentityCode("5");
                            userInfoResult.setBaseUserId(loginTchr.getPersonid());
                            userInfoResult.setUserName(loginTchr.getName());
                            MMKVUtils.saveUserInfo(userInfoResult);
                        }

                        // Posted whether or not local login is on, so teacher subscribers get the
                        // same event in both modes.
                        EventBus.getDefault().post(loginTchr);
                    } else {

                        JsonUtils<ResponseLoginStu> jsonUtils2 = new JsonUtils<>();
                        ResponseLoginStu loginStu = jsonUtils2.parse(msgFinal, ResponseLoginStu.class);

                        UserInfoResult userInfoResult;
                        if (SharedUtils.isLocalLogin()) {
                            userInfoResult = MMKVUtils.getUserInfo();
                            userInfoResult.setIdentityCode("6");
                            userInfoResult.setBaseUserId(loginStu.getPersonid());
                            userInfoResult.setUserName(loginStu.getName());
                            MMKVUtils.saveUserInfo(userInfoResult);
                        }

                        // This is the same event type as the failure path and as code 2, so
                        // ResponseLoginStu subscribers receive all three.
                        EventBus.getDefault().post(loginStu);
                    }
                } else {

                    // A response with res other than 1 is read as ResponseLoginStu even when type
                    // says teacher, and storage is not touched. Nothing in this method marks the
                    // posted object as a failure.
                    JsonUtils<ResponseLoginStu> jsonUtils3 = new JsonUtils<>();
                    ResponseLoginStu loginStu = jsonUtils3.parse(msgFinal, ResponseLoginStu.class);

                    EventBus.getDefault().post(loginStu);
                }
                break;
            case 1:

                JsonUtils<FunctionRespStuList> jsonUtils4 = new JsonUtils<>();
                FunctionRespStuList classList = jsonUtils4.parse(msgFinal, FunctionRespStuList.class);

                EventBus.getDefault().post(classList);

                break;
            case 2:

                // Code 2 is parsed into the same ResponseLoginStu class as a student login
                // response, but it skips the res and type checks and the storage update.
                JsonUtils<ResponseLoginStu> jsonUtils5 = new JsonUtils<>();
                ResponseLoginStu loginStu = jsonUtils5.parse(msgFinal, ResponseLoginStu.class);

                EventBus.getDefault().post(loginStu);
                break;
            case 3:

                JsonUtils<NotificationLoginTchr> jsonUtils6 = new JsonUtils<>();
                // NotificationLoginTchr is a different class from the ResponseLoginTchr posted for
                // code 0, so subscribers of one do not receive the other.
                NotificationLoginTchr loginTchr = jsonUtils6.parse(msgFinal, NotificationLoginTchr.class);

                EventBus.getDefault().post(loginTchr);
                break;
            case 9:

                // Code 9 uses FunctionStuGrabScr, a separate class from the FunctionNotifyGrabScr
                // of code 10 and from the start and end classes of codes 55 and 56.
                JsonUtils<FunctionStuGrabScr> stuGrabScrJsonUtils = new JsonUtils<>();
                FunctionStuGrabScr stuGrabScr = stuGrabScrJsonUtils.parse(msgFinal, FunctionStuGrabScr.class);

                EventBus.getDefault().post(stuGrabScr);
                break;
            case 55:

                // Codes 55 and 56 are separate event classes, so subscribers tell start from end
                // by the type they subscribe to and not by a field.
                JsonUtils<FunctionStartGrabScr> jsonUtils7 = new JsonUtils<>();
                FunctionStartGrabScr startGrabScr = jsonUtils7.parse(msgFinal, FunctionStartGrabScr.class);

                EventBus.getDefault().post(startGrabScr);
                break;
            case 56:

                JsonUtils<FunctionEndGrabScr> jsonUtils8 = new JsonUtils<>();
                FunctionEndGrabScr endGrabScr = jsonUtils8.parse(msgFinal, FunctionEndGrabScr.class);

                EventBus.getDefault().post(endGrabScr);
                break;
            case 10:

                JsonUtils<FunctionNotifyGrabScr> jsonUtils9 = new JsonUtils<>();
                FunctionNotifyGrabScr grabScr = jsonUtils9.parse(msgFinal, FunctionNotifyGrabScr.class);

                EventBus.getDefault().post(grabScr);
                break;
            case 12:

                JsonUtils<FunctionListenCarefully> listenJsonUtils = new JsonUtils<>();
                FunctionListenCarefully listenCarefully = listenJsonUtils.parse(msgFinal, FunctionListenCarefully.class);

                EventBus.getDefault().post(listenCarefully);
                break;
            case 13:

                // Codes 13, 14 and 15 each map to their own vote class. None of them changes any
                // state here, so their relative order is set only by the order in which
                // parseMessage is called.
                JsonUtils<FunctionStartVote> jsonUtils10 = new JsonUtils<>();
                FunctionStartVote startVote = jsonUtils10.parse(msgFinal, FunctionStartVote.class);

                EventBus.getDefault().post(startVote);
                break;
            case 14:

                JsonUtils<FunctionEndVote> jsonUtils11 = new JsonUtils<>();
                FunctionEndVote endVote = jsonUtils11.parse(msgFinal, FunctionEndVote.class);

                EventBus.getDefault().post(endVote);
                break;
            case 15:

                JsonUtils<FunctionStuVote> jsonUtils12 = new JsonUtils<>();
                FunctionStuVote stuVote = jsonUtils12.parse(msgFinal, FunctionStuVote.class);

                EventBus.getDefault().post(stuVote);
                break;
            case 16:

                // Codes 16 and 33 map to FunctionQuestion and FunctionEndQuestion. Code 33 is
                // posted immediately, unlike the FunctionEndCommonAnswer of code 61, which waits
                // 1500 ms.
                JsonUtils<FunctionQuestion> jsonUtils13 = new JsonUtils<>();
                FunctionQuestion question = jsonUtils13.parse(msgFinal, FunctionQuestion.class);

                EventBus.getDefault().post(question);
                break;
            case 33:

                JsonUtils<FunctionEndQuestion> jsonUtils14 = new JsonUtils<>();
                FunctionEndQuestion endQuestion = jsonUtils14.parse(msgFinal, FunctionEndQuestion.class);

                EventBus.getDefault().post(endQuestion);
                break;
            case 27:

                // Codes 27 and 28 go to separate classes. Which one a message becomes is decided
                // only by its code value, not by its other fields.
                JsonUtils<FunctionSharePicTchr> jsonUtils15 = new JsonUtils<>();
                FunctionSharePicTchr sharePicTchr = jsonUtils15.parse(msgFinal, FunctionSharePicTchr.class);

                EventBus.getDefault().post(sharePicTchr);
                break;
            case 28:

                JsonUtils<FunctionSharePicStu> jsonUtils16 = new JsonUtils<>();
                FunctionSharePicStu sharePicStu = jsonUtils16.parse(msgFinal, FunctionSharePicStu.class);

                EventBus.getDefault().post(sharePicStu);
                break;
            case 29:

                JsonUtils<FunctionLike> jsonUtils17 = new JsonUtils<>();
                FunctionLike functionLike = jsonUtils17.parse(msgFinal, FunctionLike.class);

                EventBus.getDefault().post(functionLike);
                break;
            case 30:

                JsonUtils<FunctionExplainPicTogether> togetherJsonUtils = new JsonUtils<>();
                FunctionExplainPicTogether explainPicTogether = togetherJsonUtils.parse(msgFinal, FunctionExplainPicTogether.class);

                EventBus.getDefault().post(explainPicTogether);
                break;
            case 37:

                JsonUtils<FunctionExplainPicTchr> jsonUtils18 = new JsonUtils<>();
                FunctionExplainPicTchr explainPicTchr = jsonUtils18.parse(msgFinal, FunctionExplainPicTchr.class);

                EventBus.getDefault().post(explainPicTchr);
                break;
            // Codes 36 and 52 fall through to one handler and both become
            // NotificationForceOffline, so a subscriber cannot tell from the event type which code
            // arrived.
            case 36:
            case 52:

                JsonUtils<NotificationForceOffline> jsonUtils19 = new JsonUtils<>();
                NotificationForceOffline forceOffline = jsonUtils19.parse(msgFinal, NotificationForceOffline.class);

                EventBus.getDefault().post(forceOffline);
                break;
            case 35:

                JsonUtils<TeacherNoticeStudent> jsonUtils20 = new JsonUtils<>();
                TeacherNoticeStudent teacherNoticeStudent = jsonUtils20.parse(msgFinal, TeacherNoticeStudent.class);

                EventBus.getDefault().post(teacherNoticeStudent);
                break;
            case 34:

                JsonUtils<FunctionEndGrab> jsonUtils21 = new JsonUtils<>();
                FunctionEndGrab functionEndSchemeTeacher = jsonUtils21.parse(msgFinal, FunctionEndGrab.class);

                EventBus.getDefault().post(functionEndSchemeTeacher);
                break;
            case 61:
                // posted after a short delay
                final Timer endAnswerTimer = new Timer();
                // The parse happens inside run, so parseMessage returns at once. Any parse failure
                // for this code then occurs on the Timer thread instead of in parseMessage or
                // dispatchMessage.
                endAnswerTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling from inside run lets this task finish and then ends the
                        // timer's thread. Without it, the non-daemon thread of new Timer() would
                        // stay alive after its one task.
                        endAnswerTimer.cancel();
                        JsonUtils<FunctionEndCommonAnswer> jsonUtils22 = new JsonUtils<>();
                        FunctionEndCommonAnswer functionEndCommonAnswer = jsonUtils22.parse(msgFinal, FunctionEndCommonAnswer.class);

                        // Posted from the Timer thread, so default-mode subscribers run there and
                        // not on the caller's thread. Other messages overtake it: code 61 at 0 ms
                        // followed by code 62 at 200 ms posts the 62 event at about 200 ms and the
                        // 61 event at about 1500 ms.
                        EventBus.getDefault().post(functionEndCommonAnswer);
                    }
                }, 1500);
                break;
            case 31:

                // Code 31 posts Offline, a different class from the NotificationForceOffline of
                // codes 36 and 52.
                JsonUtils<Offline> jsonUtils23 = new JsonUtils<>();
                Offline offline = jsonUtils23.parse(msgFinal, Offline.class);

                EventBus.getDefault().post(offline);
                break;
            case 21:

                JsonUtils<FunctionAnsrStuGrabbed> grabbedJsonUtils = new JsonUtils<>();
                FunctionAnsrStuGrabbed stuGrabbed = grabbedJsonUtils.parse(msgFinal, FunctionAnsrStuGrabbed.class);

                EventBus.getDefault().post(stuGrabbed);
                break;
            case 48:

                JsonUtils<ClientNotifySucc> jsonUtils24 = new JsonUtils<>();
                ClientNotifySucc clientNotifySucc = jsonUtils24.parse(msgFinal, ClientNotifySucc.class);

                EventBus.getDefault().post(clientNotifySucc);
                break;
            case 46:

                JsonUtils<DownloadPicSucc> jsonUtils25 = new JsonUtils<>();
                DownloadPicSucc downloadPicSucc = jsonUtils25.parse(msgFinal, DownloadPicSucc.class);

                EventBus.getDefault().post(downloadPicSucc);
                break;
            case 49:

                // Codes 49, 50, 53 and 54 each have their own model class. None of them is
                // delayed, so their events reach subscribers in arrival order.
                JsonUtils<ScreenBroadcastModel> broadcastJsonUtils = new JsonUtils<>();
                ScreenBroadcastModel screenBroadcast = broadcastJsonUtils.parse(msgFinal, ScreenBroadcastModel.class);

                EventBus.getDefault().post(screenBroadcast);
                break;
            case 50:

                JsonUtils<MonitoringModel> monitoringJsonUtils = new JsonUtils<>();
                MonitoringModel monitoring = monitoringJsonUtils.parse(msgFinal, MonitoringModel.class);

                EventBus.getDefault().post(monitoring);
                break;
            case 53:

                JsonUtils<RequestSplitScr> splitScrJsonUtils = new JsonUtils<>();
                RequestSplitScr splitScr = splitScrJsonUtils.parse(msgFinal, RequestSplitScr.class);

                EventBus.getDefault().post(splitScr);
                break;
            case 54:

                JsonUtils<RequestPushScrTchr> pushScrJsonUtils = new JsonUtils<>();
                RequestPushScrTchr pushScrTchr = pushScrJsonUtils.parse(msgFinal, RequestPushScrTchr.class);

                EventBus.getDefault().post(pushScrTchr);
                break;
            case 60:

                JsonUtils<FunctionLimitStuLike> limitLikeJsonUtils = new JsonUtils<>();
                FunctionLimitStuLike limitStuLike = limitLikeJsonUtils.parse(msgFinal, FunctionLimitStuLike.class);

                EventBus.getDefault().post(limitStuLike);
                break;
            case 22:

                JsonUtils<FunctionAnsrStu> jsonUtils26 = new JsonUtils<>();
                FunctionAnsrStu functionAnsrStu = jsonUtils26.parse(msgFinal, FunctionAnsrStu.class);

                EventBus.getDefault().post(functionAnsrStu);
                break;
            case 47:

                JsonUtils<FunctionAnsrStuRandomed> jsonUtils27 = new JsonUtils<>();
                FunctionAnsrStuRandomed functionAnsrStuRandomed = jsonUtils27.parse(msgFinal, FunctionAnsrStuRandomed.class);

                EventBus.getDefault().post(functionAnsrStuRandomed);
                break;
            // Codes 18, 19, 21, 22 and 47 map to five distinct FunctionAnsr classes. Each is
            // posted immediately and keeps no state between messages.
            case 18:

                JsonUtils<FunctionAnsrByRandom> jsonUtils28 = new JsonUtils<>();
                FunctionAnsrByRandom functionAnsrByRandom = jsonUtils28.parse(msgFinal, FunctionAnsrByRandom.class);

                EventBus.getDefault().post(functionAnsrByRandom);
                break;
            case 19:

                JsonUtils<FunctionAnsrByGrab> jsonUtils29 = new JsonUtils<>();
                FunctionAnsrByGrab functionAnsrByGrab = jsonUtils29.parse(msgFinal, FunctionAnsrByGrab.class);

                EventBus.getDefault().post(functionAnsrByGrab);
                break;
            case 62:

                JsonUtils<FunctionNotifyCorrectAnsr> jsonUtils30 = new JsonUtils<>();
                FunctionNotifyCorrectAnsr correctAnsr = jsonUtils30.parse(msgFinal, FunctionNotifyCorrectAnsr.class);

                EventBus.getDefault().post(correctAnsr);
                break;
            case 63:

                JsonUtils<FunctionNotifyStuAnsrTimeSpan> jsonUtils31 = new JsonUtils<>();
                FunctionNotifyStuAnsrTimeSpan timeSpan = jsonUtils31.parse(msgFinal, FunctionNotifyStuAnsrTimeSpan.class);

                EventBus.getDefault().post(timeSpan);
                break;
            case 64:

                JsonUtils<FunctionQuizMultiShowStatistic> jsonUtils32 = new JsonUtils<>();
                FunctionQuizMultiShowStatistic quizMultiShowStatistic = jsonUtils32.parse(msgFinal, FunctionQuizMultiShowStatistic.class);

                EventBus.getDefault().post(quizMultiShowStatistic);
                break;
            case 65:

                // Codes 65 and 66 are read into the request and response classes respectively,
                // chosen only by the code.
                JsonUtils<FunctionInteractPicRequest> jsonUtils33 = new JsonUtils<>();
                FunctionInteractPicRequest anchorRequest = jsonUtils33.parse(msgFinal, FunctionInteractPicRequest.class);

                EventBus.getDefault().post(anchorRequest);
                break;
            case 66:

                JsonUtils<FunctionInteractPicResponse> jsonUtils34 = new JsonUtils<>();
                FunctionInteractPicResponse anchorResponse = jsonUtils34.parse(msgFinal, FunctionInteractPicResponse.class);

                EventBus.getDefault().post(anchorResponse);
                break;
            case 67:

                JsonUtils<FunctionAutoSend> jsonUtils35 = new JsonUtils<>();
                FunctionAutoSend sendPic = jsonUtils35.parse(msgFinal, FunctionAutoSend.class);

                EventBus.getDefault().post(sendPic);
                break;
            case 68:

                JsonUtils<FunctionCheckConnect> jsonUtils36 = new JsonUtils<>();
                FunctionCheckConnect checkConnect = jsonUtils36.parse(msgFinal, FunctionCheckConnect.class);

                EventBus.getDefault().post(checkConnect);
                break;
            case 71:

                // Codes 71 and 72 map to separate classes, so a subscriber of
                // FunctionPadNoticeWifi does not receive code 71.
                JsonUtils<FunctionPcNoticeCheckWifi> jsonUtils37 = new JsonUtils<>();
                FunctionPcNoticeCheckWifi pcNoticeCheckWifi = jsonUtils37.parse(msgFinal, FunctionPcNoticeCheckWifi.class);

                EventBus.getDefault().post(pcNoticeCheckWifi);
                break;
            case 72:

                JsonUtils<FunctionPadNoticeWifi> jsonUtils38 = new JsonUtils<>();
                FunctionPadNoticeWifi padNoticeWifi = jsonUtils38.parse(msgFinal, FunctionPadNoticeWifi.class);

                EventBus.getDefault().post(padNoticeWifi);
                break;
            case 73:

                JsonUtils<FunctionDirectlyGrab> jsonUtils39 = new JsonUtils<>();
                FunctionDirectlyGrab directlyGrab = jsonUtils39.parse(msgFinal, FunctionDirectlyGrab.class);

                EventBus.getDefault().post(directlyGrab);
                break;
            case 74:

                JsonUtils<FunctionAutoTestCmd> jsonUtils40 = new JsonUtils<>();
                FunctionAutoTestCmd testCmd = jsonUtils40.parse(msgFinal, FunctionAutoTestCmd.class);

                EventBus.getDefault().post(testCmd);
                break;
            case 76:

                JsonUtils<FunctionSwitchResolution> jsonUtils41 = new JsonUtils<>();
                FunctionSwitchResolution scmd = jsonUtils41.parse(msgFinal, FunctionSwitchResolution.class);

                EventBus.getDefault().post(scmd);
                break;
            case 77:

                JsonUtils<FunctionPcNoticeStuPushCancel> jsonUtils42 = new JsonUtils<>();
                FunctionPcNoticeStuPushCancel stuPushCancel = jsonUtils42.parse(msgFinal, FunctionPcNoticeStuPushCancel.class);

                EventBus.getDefault().post(stuPushCancel);
                break;
            case 78:

                // Codes 78 and 79 map to models from the assess model package rather than the
                // general model package; parsing and posting work the same way.
                JsonUtils<AssessScoreModel> jsonUtils43 = new JsonUtils<>();
                AssessScoreModel assessScore = jsonUtils43.parse(msgFinal, AssessScoreModel.class);

                EventBus.getDefault().post(assessScore);
                break;
            case 79:

                JsonUtils<AssessNotiModel> jsonUtils44 = new JsonUtils<>();
                AssessNotiModel assessNoti = jsonUtils44.parse(msgFinal, AssessNotiModel.class);

                EventBus.getDefault().post(assessNoti);
                break;
            case 81:

                JsonUtils<FunctionClassIsOver> jsonUtils45 = new JsonUtils<>();
                FunctionClassIsOver stopChat = jsonUtils45.parse(msgFinal, FunctionClassIsOver.class);
                EventBus.getDefault().post(stopChat);

                break;
            case 84:

                JsonUtils<FunctionUpdateGroupInfo> jsonUtils46 = new JsonUtils<>();
                FunctionUpdateGroupInfo fugi = jsonUtils46.parse(msgFinal, FunctionUpdateGroupInfo.class);
                EventBus.getDefault().post(fugi);
                break;

            // Codes 99, 997 and 2001 to 2003 lie above the range of the other codes but are
            // matched the same way; no range check applies.
            case 99:
                JsonUtils<FunctionLocalLogout> jsonUtilsfll = new JsonUtils<>();
                FunctionLocalLogout fll = jsonUtilsfll.parse(msgFinal, FunctionLocalLogout.class);
                EventBus.getDefault().post(fll);
                break;

            case 997:
                JsonUtils<FunctionReadyToAnswer> jsonUtilsfr = new JsonUtils<>();
                FunctionReadyToAnswer fr = jsonUtilsfr.parse(msgFinal, FunctionReadyToAnswer.class);
                EventBus.getDefault().post(fr);
                break;

            case 2001:
                // Code 2001 is posted at once while 2002 and 2003 wait 1500 ms. So a 2001 arriving
                // 500 ms after a 2003 reaches subscribers about 1000 ms before the 2003 event.
                JsonUtils<WhiteBoardSendToStudent> jsonUtilsWbss = new JsonUtils<>();
                WhiteBoardSendToStudent wbss = jsonUtilsWbss.parse(msgFinal, WhiteBoardSendToStudent.class);
                EventBus.getDefault().post(wbss);
                break;
            case 2002:
                // Code 2002 follows the same delayed pattern as code 61: a fresh Timer, a parse
                // inside run, a self-cancel, and a post from the Timer thread.
                final Timer wbstTimer = new Timer();
                wbstTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        wbstTimer.cancel();
                        JsonUtils<WhiteBoardSendToTeacher> jsonUtilsWbst = new JsonUtils<>();
                        WhiteBoardSendToTeacher wbst = jsonUtilsWbst.parse(msgFinal, WhiteBoardSendToTeacher.class);
                        EventBus.getDefault().post(wbst);
                    }
                }, 1500);
                break;
            case 2003:
                // Code 2003 repeats the 2002 pattern with WhiteBoardClose. Two 2003 messages 100
                // ms apart post two WhiteBoardClose events about 100 ms apart, each from its own
                // Timer thread.
                final Timer wbcTimer = new Timer();
                wbcTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        wbcTimer.cancel();
                        JsonUtils<WhiteBoardClose> jsonUtilsWbc = new JsonUtils<>();
                        WhiteBoardClose wbc = jsonUtilsWbc.parse(msgFinal, WhiteBoardClose.class);
                        EventBus.getDefault().post(wbc);
                    }
                }, 1500);
                break;
            // Any code without a case, such as 4 or 80, is dropped here with no model parse, no
            // event and no log. A cached message with such a code is therefore consumed by
            // dispatchMessage and lost.
            default:

                break;
        }
    }
}
