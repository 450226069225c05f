package com.cyvivo.interaction.global;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvivo.interaction.assess.model.AssessScoreModel;
import com.cyvivo.interaction.explain.ReconnectPrepare;
import com.cyvivo.interaction.explain.doodle.core.IDoodleItem;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.model.ResolutionConfig;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.model.ResponseLoginTchr;
import com.cyvivo.interaction.util.DialogUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.ScreenUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.util.ShellUtils;
import com.cyvivo.pushscreen.util.PushServiceCommands;
import com.peldetro.base.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 互动应用: 保存一次课堂会话的状态(身份、学生名单、广播/监控、分组、评价等), 由BackgroundService根据登录回复和课堂消息更新
 */
public class InteractionApplication extends BaseApplication {

    public static InteractionApplication sInstance;
    public static Context App;

    /**
     * Broadcast heights and bit rates by resolution level (0 lowest .. 3 highest); the login reply
     * and message 76 choose the level.
     */
    private static final int[] BROADCAST_HEIGHT = {360, 480, 720, 1080};
    private static final int[] BROADCAST_BITRATE = {512 * 1024, 1024 * 1024, 2048 * 1024, 4096 * 1024};

    private int mUserType = GlobalConfig.UserType.UNKNOWN;
    private ResponseLoginTchr mTeacher;
    private ResponseLoginStu mStudent;
    /**
     * The three lists keep their identity for the whole run (adapters hold them), and the class
     * list always equals the online list plus the offline list.
     */
    private final List<ResponseLoginStu> mClassStuList = new ArrayList<>();
    private final List<ResponseLoginStu> mStudentList = new ArrayList<>();
    private final List<ResponseLoginStu> mOffLineList = new ArrayList<>();
    private final List<String> mListMonitoringUser = new ArrayList<>();
    private int mTeaBroadcastingCode = 0;
    private String mBroadName = "";
    private int mStatus = GlobalConfig.Status.NOBODY;
    private GroupInfo mGroupInfo;
    private AssessScoreModel mAssessScoreModel = new AssessScoreModel();
    private int mResolution = 2;
    private int mCodecType = 0;
    private int mTogetherClassType = 0;
    private boolean mTogetherIsShowing = false;
    private ReconnectPrepare mReconnectPrepare;
    private float mPcWidth = 0;
    private float mPcHeight = 0;
    private Map<Integer, CopyOnWriteArrayList<IDoodleItem>> mSubjectAnswerMap;
    private boolean mConnected = false;
    private boolean mConnectionLost = false;
    private boolean mOfflineLogin = false;
    private String mYearId;
    private String mYearName;
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        App = getApplicationContext();
        GlobalConfig.sApplication = this;
        JLogUtils.init(this);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 0: the last interaction dialog has gone; the screen may turn again.
                if (msg.what == 0 && DialogUtils.getInstance().getShowListSize() == 0) {
                    ScreenUtils.getInstance(App).cancelLandscape();
                }
            }
        };
    }

    public Handler getHandler() {
        return mHandler;
    }

    /*------------------------------ session ------------------------------*/

    /**
     * A teacher's login reply: the class roster, groups, broadcast state and resolution.
     */
    public void onLogin(ResponseLoginTchr teacher) {
        // a login after a reconnect keeps the scores given so far
        boolean first = mTeacher == null;
        mUserType = GlobalConfig.UserType.TEACHER;
        mTeacher = teacher;
        mStudent = null;
        setLists(teacher.getClassStus() != null ? teacher.getClassStus() : teacher.getStus(), teacher.getStus());
        mGroupInfo = teacher.getGroupInfo() != null ? teacher.getGroupInfo() : parseGroupInfo(teacher.getGroupInfoForTea());
        mResolution = teacher.getResolution();
        setBroadcast(teacher.getBroadcast() == 1 ? 1 : 0, teacher.getBroadcastname());
        mStatus = GlobalConfig.Status.NORMAL;
        if (first) {
            mAssessScoreModel = new AssessScoreModel();
        }
        for (ResponseLoginStu stu : mClassStuList) {
            getAssessDataBean(stu.getUser());
        }
        syncGroupScores();
        mConnected = true;
    }

    /**
     * A student's own login reply.
     */
    public void onLogin(ResponseLoginStu student) {
        mUserType = GlobalConfig.UserType.STUDENT;
        mStudent = student;
        mTeacher = null;
        setLists(new ArrayList<ResponseLoginStu>(), new ArrayList<ResponseLoginStu>());
        mGroupInfo = null;
        mResolution = student.getResolution();
        setBroadcast(student.getBroadcast() == 1 ? 1 : 0, student.getBroadcastname());
        mStatus = GlobalConfig.Status.NORMAL;
        mConnected = true;
    }

    private void setLists(List<ResponseLoginStu> classStus, List<ResponseLoginStu> onlineStus) {
        mClassStuList.clear();
        mStudentList.clear();
        mOffLineList.clear();
        if (classStus != null) {
            mClassStuList.addAll(classStus);
        }
        if (onlineStus != null) {
            for (ResponseLoginStu stu : onlineStus) {
                onStudentOnline(stu);
            }
        }
        for (ResponseLoginStu stu : mClassStuList) {
            if (find(mStudentList, stu.getUser()) == null) {
                mOffLineList.add(stu);
            }
        }
    }

    /**
     * A student came online (message 2): it joins the online list and leaves the offline one.
     */
    public void onStudentOnline(ResponseLoginStu stu) {
        if (stu == null || stu.getUser() == null) {
            return;
        }
        ResponseLoginStu old = find(mStudentList, stu.getUser());
        if (old != null) {
            mStudentList.remove(old);
        }
        mStudentList.add(stu);
        ResponseLoginStu offline = find(mOffLineList, stu.getUser());
        if (offline != null) {
            mOffLineList.remove(offline);
        }
        ResponseLoginStu inClass = find(mClassStuList, stu.getUser());
        if (inClass == null) {
            mClassStuList.add(stu);
        } else if (inClass != stu) {
            mClassStuList.set(mClassStuList.indexOf(inClass), stu);
        }
    }

    /**
     * A student went offline (message 31).
     */
    public void onStudentOffline(String user) {
        ResponseLoginStu online = find(mStudentList, user);
        if (online == null) {
            return;
        }
        mStudentList.remove(online);
        ResponseLoginStu inClass = find(mClassStuList, user);
        if (inClass != null && find(mOffLineList, user) == null) {
            mOffLineList.add(inClass);
        }
        if (mListMonitoringUser.contains(user)) {
            mListMonitoringUser.clear();
        }
    }

    private static ResponseLoginStu find(List<ResponseLoginStu> list, String user) {
        if (user == null) {
            return null;
        }
        for (ResponseLoginStu stu : list) {
            if (user.equals(stu.getUser())) {
                return stu;
            }
        }
        return null;
    }

    /**
     * Ends the class session: nobody is logged in and nothing is broadcast or monitored.
     */
    public void clearSession() {
        mUserType = GlobalConfig.UserType.UNKNOWN;
        mTeacher = null;
        mStudent = null;
        setLists(null, null);
        mListMonitoringUser.clear();
        setBroadcast(0, "");
        mStatus = GlobalConfig.Status.NOBODY;
        mGroupInfo = null;
        mAssessScoreModel = new AssessScoreModel();
        mConnected = false;
        mConnectionLost = false;
        mOfflineLogin = false;
    }

    public int getUserType() {
        return mUserType;
    }

    public ResponseLoginTchr getTeacher() {
        return mTeacher;
    }

    public ResponseLoginStu getStudent() {
        return mStudent;
    }

    public String getUserName() {
        if (mTeacher != null) {
            return mTeacher.getName();
        }
        return mStudent != null ? mStudent.getName() : "";
    }

    public List<ResponseLoginStu> getClassStuList() {
        return mClassStuList;
    }

    public List<ResponseLoginStu> getStudentList() {
        return mStudentList;
    }

    public List<ResponseLoginStu> getOffLineList() {
        return mOffLineList;
    }

    /**
     * Online students first, then the class list; null when the user is not in the class.
     */
    public ResponseLoginStu getStudentByUser(String user) {
        ResponseLoginStu stu = find(mStudentList, user);
        return stu != null ? stu : find(mClassStuList, user);
    }

    public List<String> getListMonitoringUser() {
        return mListMonitoringUser;
    }

    /*------------------------------ connection ------------------------------*/

    public boolean getConnected() {
        return mConnected;
    }

    public void setConnected(boolean connected) {
        mConnected = connected;
    }

    public boolean isConnectionLost() {
        return mConnectionLost;
    }

    /**
     * A running explanation together is told when the connection goes and when it is back.
     */
    public void setConnectionLost(boolean lost, String tip) {
        mConnectionLost = lost;
        if (mReconnectPrepare != null) {
            if (lost) {
                mReconnectPrepare.onReconnectPrepare(tip);
            } else {
                mReconnectPrepare.onReconnectFinish();
            }
        }
    }

    public boolean isOfflineLogin() {
        return mOfflineLogin;
    }

    public void setOfflineLogin(boolean offlineLogin) {
        mOfflineLogin = offlineLogin;
    }

    /*------------------------------ broadcast / push ------------------------------*/

    /**
     * @param code 0 none, 1 started on a tablet, 2 started on the PC
     */
    public void setBroadcast(int code, String broadName) {
        mTeaBroadcastingCode = code;
        mBroadName = broadName == null ? "" : broadName;
    }

    public int getTeaBroadcastingCode() {
        return mTeaBroadcastingCode;
    }

    public String getBroadName() {
        return mBroadName;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * This tablet pushes its screen: to the PC (status PUSHING) or as the broadcast source.
     */
    public boolean isSending() {
        return mStatus == GlobalConfig.Status.PUSHING
                || (mTeaBroadcastingCode != 0 && mBroadName.equals(getUserName()));
    }

    /**
     * This tablet shows another screen: a broadcast from someone else or a monitored student.
     */
    public boolean isReceiving() {
        return (mTeaBroadcastingCode != 0 && !mBroadName.equals(getUserName()))
                || (!mListMonitoringUser.isEmpty() && !mListMonitoringUser.get(0).isEmpty());
    }

    /**
     * True while the screen service (the capture and push daemon) is not running.
     */
    public boolean isScreenServiceStopped() {
        return !PushServiceCommands.isServiceRunning(App);
    }

    /**
     * Asks the screen service for a screenshot; the picture arrives on the capture socket.
     */
    public void onCapture() {
        ShellUtils.getBitmapThread(App);
        ShellUtils.SendMssageThread();
    }

    public void setResolution(int resolution) {
        mResolution = resolution;
    }

    public ResolutionConfig.ConfigsBean getResolutionByLevel() {
        int level = Math.max(0, Math.min(BROADCAST_HEIGHT.length - 1, mResolution));
        ResolutionConfig.ConfigsBean bean = new ResolutionConfig.ConfigsBean();
        bean.setBroadcast_height(BROADCAST_HEIGHT[level]);
        bean.setBroadcast_bitrate(BROADCAST_BITRATE[level]);
        bean.setPush_1_height(BROADCAST_HEIGHT[level]);
        bean.setPush_4_6_height(BROADCAST_HEIGHT[Math.max(0, level - 1)]);
        return bean;
    }

    public void setCodecType(int codecType) {
        mCodecType = codecType;
    }

    /**
     * Type 3 of the PC's decoder reply (0 google, 1 MTK, 2 AVC, 3 Bitmap).
     */
    public boolean codecTypeIsBitmap() {
        return mCodecType == 3;
    }

    /*------------------------------ groups / assessment ------------------------------*/

    public GroupInfo getGroupInfo() {
        return mGroupInfo;
    }

    /**
     * The group JSON of the login reply or of message 84.
     */
    public void updateGroupInfo(String groupInfoJson) {
        GroupInfo info = parseGroupInfo(groupInfoJson);
        if (info != null) {
            mGroupInfo = info;
            syncGroupScores();
        }
    }

    /**
     * One score entry per group of the class ("-1": no groups), kept for the groups that stay: the
     * hall and its sorting look every entry up among the groups.
     */
    private void syncGroupScores() {
        List<AssessScoreModel.DataBean> groups = new ArrayList<>();
        if (mGroupInfo != null && mGroupInfo.getGroupInfo() != null) {
            for (GroupInfo.GroupInfoBean bean : mGroupInfo.getGroupInfo()) {
                if (!"-1".equals(bean.getGroupId())) {
                    groups.add(getGroupAssessDataBean(bean.getGroupId()));
                }
            }
        }
        mAssessScoreModel.getGroupData().retainAll(groups);
    }

    private static GroupInfo parseGroupInfo(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return new JsonUtils<GroupInfo>().parse(json, GroupInfo.class);
    }

    public AssessScoreModel getAssessScoreModel() {
        return mAssessScoreModel;
    }

    /**
     * The tallies of a student; an entry is made for a user not seen before.
     */
    public AssessScoreModel.DataBean getAssessDataBean(String user) {
        return findOrAdd(mAssessScoreModel.getData(), user);
    }

    public AssessScoreModel.DataBean getGroupAssessDataBean(String groupId) {
        return findOrAdd(mAssessScoreModel.getGroupData(), groupId);
    }

    private static AssessScoreModel.DataBean findOrAdd(List<AssessScoreModel.DataBean> list, String user) {
        for (AssessScoreModel.DataBean bean : list) {
            if (bean.getUser() != null && bean.getUser().equals(user)) {
                return bean;
            }
        }
        AssessScoreModel.DataBean bean = new AssessScoreModel.DataBean(user);
        list.add(bean);
        return bean;
    }

    /*------------------------------ explanation / answers ------------------------------*/

    public void setTogetherClassType(int togetherClassType) {
        mTogetherClassType = togetherClassType;
    }

    public boolean getTogetherIsShowing() {
        return mTogetherIsShowing;
    }

    public void setTogetherIsShowing(boolean togetherIsShowing) {
        mTogetherIsShowing = togetherIsShowing;
    }

    public void setReconnectPrepare(ReconnectPrepare reconnectPrepare) {
        mReconnectPrepare = reconnectPrepare;
    }

    public float getmPcWidth() {
        return mPcWidth;
    }

    public void setmPcWidth(float pcWidth) {
        mPcWidth = pcWidth;
    }

    public float getmPcHeight() {
        return mPcHeight;
    }

    public void setmPcHeight(float pcHeight) {
        mPcHeight = pcHeight;
    }

    public Map<Integer, CopyOnWriteArrayList<IDoodleItem>> getSubjectAnswerMap() {
        return mSubjectAnswerMap;
    }

    public void setSubjectAnswerMap(Map<Integer, CopyOnWriteArrayList<IDoodleItem>> subjectAnswerMap) {
        mSubjectAnswerMap = subjectAnswerMap;
    }

    public void setYearId(String yearId) {
        mYearId = yearId;
    }

    public void setYearName(String yearName) {
        mYearName = yearName;
    }

    /**
     * Ends the class session: the background service disconnects and stops.
     */
    public void finish() {
        ServiceUtils.stop(App);
    }
}
