package com.cyvivo.interaction.service;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.InterActionApi;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.OptionListNewAdapter;
import com.cyvivo.interaction.adapter.ScreenListAdapter;
import com.cyvivo.interaction.adapter.StuMonitorAdapter;
import com.cyvivo.interaction.adapter.StudentListAdapter;
import com.cyvivo.interaction.adapter.VoterNameListAdapter;
import com.cyvivo.interaction.assess.model.AssessNotiModel;
import com.cyvivo.interaction.assess.model.AssessScoreModel;
import com.cyvivo.interaction.assess.ui.AssessMainDialog;
import com.cyvivo.interaction.assess.ui.AssessNotiStuDialog;
import com.cyvivo.interaction.assess.utils.AssessUtils;
import com.cyvivo.interaction.assess.utils.StatisticsUtils;
import com.cyvivo.interaction.edit.DrawingDialog;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.group.temp.ui.TempGroupScoreDialog;
import com.cyvivo.interaction.interpic.CollectPicModeDialog;
import com.cyvivo.interaction.interpic.CollectPictureListDialog;
import com.cyvivo.interaction.interpic.CommentPictureListDialog;
import com.cyvivo.interaction.interpic.SelectPictureListDialog;
import com.cyvivo.interaction.interpic.ShowPictureListDialog;
import com.cyvivo.interaction.interpic.StuExplainPicListDialog;
import com.cyvivo.interaction.model.Capture;
import com.cyvivo.interaction.model.CaptureType;
import com.cyvivo.interaction.model.ClientNotifySucc;
import com.cyvivo.interaction.model.ConnectionLost;
import com.cyvivo.interaction.model.FileDownloadCommonModel;
import com.cyvivo.interaction.model.FileUploadCommonModel;
import com.cyvivo.interaction.model.FunctionAnsrStu;
import com.cyvivo.interaction.model.FunctionAnsrStuGrabbed;
import com.cyvivo.interaction.model.FunctionAutoSend;
import com.cyvivo.interaction.model.FunctionCheckConnect;
import com.cyvivo.interaction.model.FunctionClassIsOver;
import com.cyvivo.interaction.model.FunctionCloseCurrent;
import com.cyvivo.interaction.model.FunctionDirectlyGrab;
import com.cyvivo.interaction.model.FunctionEditTakePhoto;
import com.cyvivo.interaction.model.FunctionEndGrabScr;
import com.cyvivo.interaction.model.FunctionEndQuestion;
import com.cyvivo.interaction.model.FunctionEndVote;
import com.cyvivo.interaction.model.FunctionExplainPicTchr;
import com.cyvivo.interaction.model.FunctionInteractPicRequest;
import com.cyvivo.interaction.model.FunctionInteractPicResponse;
import com.cyvivo.interaction.model.FunctionListenCarefully;
import com.cyvivo.interaction.model.FunctionNotifyCorrectAnsr;
import com.cyvivo.interaction.model.FunctionNotifyGrabScr;
import com.cyvivo.interaction.model.FunctionPadNoticeWifi;
import com.cyvivo.interaction.model.FunctionPcNoticeCheckWifi;
import com.cyvivo.interaction.model.FunctionPcNoticeStuPushCancel;
import com.cyvivo.interaction.model.FunctionQuestion;
import com.cyvivo.interaction.model.FunctionRespStuList;
import com.cyvivo.interaction.model.FunctionScreenPaintControllerHide;
import com.cyvivo.interaction.model.FunctionSharePicTchr;
import com.cyvivo.interaction.model.FunctionStartGrabScr;
import com.cyvivo.interaction.model.FunctionStartVote;
import com.cyvivo.interaction.model.FunctionStopMonitoring;
import com.cyvivo.interaction.model.FunctionStuGrabScr;
import com.cyvivo.interaction.model.FunctionStuVote;
import com.cyvivo.interaction.model.FunctionSwitchResolution;
import com.cyvivo.interaction.model.FunctionUpdateGroupInfo;
import com.cyvivo.interaction.model.InternalEvent;
import com.cyvivo.interaction.model.LocalLoginJump;
import com.cyvivo.interaction.model.MonitoringModel;
import com.cyvivo.interaction.model.Offline;
import com.cyvivo.interaction.model.Option;
import com.cyvivo.interaction.model.RequestLogin;
import com.cyvivo.interaction.model.RequestPushScrTchr;
import com.cyvivo.interaction.model.RequestSplitScr;
import com.cyvivo.interaction.model.ResponseCommEditMonitor;
import com.cyvivo.interaction.model.ResponseConnect;
import com.cyvivo.interaction.model.ResponseDisconnect;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.model.ResponseLoginTchr;
import com.cyvivo.interaction.model.ResponsePublish;
import com.cyvivo.interaction.model.ResponseSubscribe;
import com.cyvivo.interaction.model.ResponseUnsubscribe;
import com.cyvivo.interaction.model.ScreenBroadcastModel;
import com.cyvivo.interaction.model.Statistic;
import com.cyvivo.interaction.model.StatisticItem;
import com.cyvivo.interaction.model.StuCommonAnswer;
import com.cyvivo.interaction.model.TeacherNoticeStudent;
import com.cyvivo.interaction.mqtt.ActionListener;
import com.cyvivo.interaction.mqtt.AndroidClient;
import com.cyvivo.interaction.mqtt.CallbackHandler;
import com.cyvivo.interaction.quiz.QuizStuAnswerDialog;
import com.cyvivo.interaction.quiz.QuizTchrMultiDialog;
import com.cyvivo.interaction.quiz.suzhou.data.QuizData;
import com.cyvivo.interaction.quiz.suzhou.ui.QuizWebViewActivity;
import com.cyvivo.interaction.random.ui.RandomSelectDialog;
import com.cyvivo.interaction.ui.AlertDialog;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.ui.ChartDialog;
import com.cyvivo.interaction.ui.ClassHeroesDialog;
import com.cyvivo.interaction.ui.DirectlyGrabDialog;
import com.cyvivo.interaction.ui.LocalScreenPaintDialog;
import com.cyvivo.interaction.ui.QuesTchrCommonDialog;
import com.cyvivo.interaction.ui.ReconnectDialog;
import com.cyvivo.interaction.ui.ScreenPaintDialog;
import com.cyvivo.interaction.ui.StudentListDialog;
import com.cyvivo.interaction.ui.suspend.AfterClassToolUtils;
import com.cyvivo.interaction.ui.suspend.IconData;
import com.cyvivo.interaction.ui.suspend.MenuItemFunction;
import com.cyvivo.interaction.ui.suspend.StuToolUtils;
import com.cyvivo.interaction.ui.suspend.SuspendedView;
import com.cyvivo.interaction.util.BitmapUtils;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.DialogUtils;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.HttpUtils;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.MessageUtils;
import com.cyvivo.interaction.util.MqttUtils;
import com.cyvivo.interaction.util.NetworkUtils;
import com.cyvivo.interaction.util.PollingServiceUtils;
import com.cyvivo.interaction.util.ScreenPushUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.util.SharePreferenceUtils;
import com.cyvivo.interaction.util.ShellUtils;
import com.cyvivo.interaction.whiteboard.data.PushData;
import com.cyvivo.interaction.whiteboard.model.WhiteBoardClose;
import com.cyvivo.interaction.whiteboard.model.WhiteBoardSendToStudent;
import com.cyvivo.interaction.whiteboard.util.WhiteBoardUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.peldetro.base.config.HandlerConfig;
import com.peldetro.base.config.LiveConfig;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;
import com.peldetro.base.utils.HandlerUtils;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.WindowUtils;

import org.eclipse.paho.client.mqttv3.MqttException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * 课堂互动后台服务: 持有MQTT连接(登录、订阅、断线重连), 根据课堂消息打开各互动界面, 驱动教师上课悬浮菜单。
 * Commands arrive as the "action" extra (see ServiceUtils) or as the "KEEP" intent action of the
 * polling alarm.
 */
public class BackgroundService extends Service {

    /**
     * Set while a student's answer drawing board waits for a photo from EditTakePhotoActivity.
     */
    public static boolean sShouldGoBackToEditDialog = false;
    /**
     * Set while the teacher collects pictures and this student's collect dialog is open.
     */
    public static boolean sStuCanSendPicToTchr = false;

    /*---------------- vote and question set-up, shared with the Edit*Popup and option adapters ----------------*/
    public List<Option> mOptionList = new ArrayList<>();
    public int mVoteNum = 1;
    /**
     * GlobalConfig.Condition: 0 at least, 1 at most, 2 exactly mVoteNum options.
     */
    public int mVoteCondition = GlobalConfig.Condition.EQUAL;
    public int mOptionNum = 4;
    public TextView mTvAnswer;
    public String mRightAnswer;
    public List<String> mStrVotedList = new ArrayList<>();
    public OptionListNewAdapter mOptionListNewAdapter;
    public Dialog mEditVoteDialog;

    /**
     * Click on a student row of StuMonitorAdapter; the row position is the view's tag.
     */
    public interface OnStuMonitorClickListener extends View.OnClickListener {
    }

    /**
     * Upload code of a question's captured picture (the question dialog code).
     */
    private static final int QUESTION_UPLOAD_CODE = 4;
    private static final int CHART_PIE = 1;

    private Context mContext;
    private InteractionApplication mApp;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // connection
    private AndroidClient mClient;
    private List<String> mIps = new ArrayList<>();
    private int mIpIndex = 0;
    private int mPort = GlobalConfig.MQTTServer.PORT;
    private String mUserName;
    private String mPassword;
    private String mClientId;
    private boolean mLoginOnConnect = false;
    private boolean mSessionActive = false;
    private boolean mLoggedIn = false;
    private boolean mPolling = false;
    private ReconnectDialog mReconnectDialog;

    // teacher
    private int mCaptureType = GlobalConfig.OperateType.SCREEN_PAINT;
    private boolean mListening = false;
    private int mSplitLayout = 1;
    private long mLastReqStuList = 0;
    private StudentListDialog mStudentListDialog;
    private StudentListAdapter mStudentListAdapter;
    private BaseDialog mMonitorDialog;
    private BaseDialog mNamesDialog;
    private QuesTchrCommonDialog mQuesTchrCommonDialog;
    private QuizTchrMultiDialog mQuizTchrMultiDialog;
    private ClassHeroesDialog mClassHeroesDialog;
    private Statistic mQuestionStatistic;
    private String mPendingQuestion;
    private String mPendingQuestionFile;
    private String mSentQuestion;
    private ChartDialog mVoteChartDialog;
    private Statistic mVoteStatistic;
    private List<StatisticItem> mVoteRows = new ArrayList<>();
    private boolean mVoteEndSent = false;
    private LocalScreenPaintDialog mLocalScreenPaintDialog;
    // shown again as they were left (last pick, hall, temporary groups and their scores) until the session ends
    private RandomSelectDialog mRandomSelectDialog;
    private AssessMainDialog mAssessMainDialog;
    private TempGroupScoreDialog mTempGroupScoreDialog;

    // student
    private Dialog mListenDialog;
    private StuVoteDialog mStuVoteDialog;
    private QuizStuAnswerDialog mQuizStuAnswerDialog;
    private DrawingDialog mDrawingDialog;
    private String mDrawingPicName;
    private DirectlyGrabDialog mDirectlyGrabDialog;
    private CommentPictureListDialog mCommentPictureListDialog;
    private StuExplainPicListDialog mStuExplainPicListDialog;
    private CollectPictureListDialog mCollectPictureListDialog;
    private static final String GRAB_FREE = "抢屏幕";
    private Dialog mGrabScreenDialog;
    private ScreenListAdapter mGrabScreenAdapter;
    private boolean mWhiteBoardOpen = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mApp = InteractionApplication.sInstance;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_STICKY;
        }
        if (GlobalConfig.ServiceAction.KEEP_ALIVE.equals(intent.getAction())) {
            keepAlive();
            return START_STICKY;
        }
        Bundle bundle = intent.getExtras();
        String action = bundle == null ? null : bundle.getString(GlobalConfig.BundleKey.ACTION);
        if (action == null) {
            return START_STICKY;
        }
        JLogUtils.d("BackgroundService action:" + action);
        switch (action) {
            case GlobalConfig.ServiceAction.CONNECT:
                mLoginOnConnect = false;
                mIps = new ArrayList<>();
                mIps.add(bundle.getString(GlobalConfig.BundleKey.SERVER));
                mPort = bundle.getInt(GlobalConfig.BundleKey.PORT, GlobalConfig.MQTTServer.PORT);
                mClientId = bundle.getString(GlobalConfig.BundleKey.CLIENT_ID);
                closeClient();
                mIpIndex = 0;
                tryConnectNext();
                break;
            case GlobalConfig.ServiceAction.LOGIN:
                mUserName = bundle.getString("username");
                mPassword = bundle.getString("password");
                startLogin(bundle.getStringArrayList("ipList"));
                break;
            case GlobalConfig.ServiceAction.RELOGIN:
                startLogin(bundle.getStringArrayList("ipList"));
                break;
            case GlobalConfig.ServiceAction.SUBSCRIBE:
                subscribe(bundle.getString(GlobalConfig.BundleKey.TOPIC),
                        bundle.getInt(GlobalConfig.BundleKey.QOS, GlobalConfig.MQTTServer.DEFUALT_QOS));
                break;
            case GlobalConfig.ServiceAction.UNSUBSCRIBE:
                unsubscribe(bundle.getString(GlobalConfig.BundleKey.TOPIC));
                break;
            case GlobalConfig.ServiceAction.PUBLISH:
                publish(bundle);
                break;
            case GlobalConfig.ServiceAction.SHOW_SUSPENDED_VIEW:
                showMenu();
                break;
            case GlobalConfig.ServiceAction.HIDE_SUSPENDED_VIEW:
                if (SuspendedView.getInstance().isShowing()) {
                    SuspendedView.getInstance().hide();
                    SuspendedView.getInstance().hideBar();
                }
                break;
            case GlobalConfig.ServiceAction.SHOW_LISTEN_DIALOG:
                showListenDialog();
                break;
            case GlobalConfig.ServiceAction.SHOW_MAIN_MENU:
                if (SuspendedView.getInstance().isShowing()) {
                    SuspendedView.getInstance().show();
                }
                break;
            case GlobalConfig.ServiceAction.INIT_STU_LIST:
                showStudentListDialog();
                break;
            case GlobalConfig.ServiceAction.DESTROY_STU_LIST:
                dismiss(mStudentListDialog);
                mStudentListDialog = null;
                break;
            case GlobalConfig.ServiceAction.SHOW_SCREEN_PAINT:
                showScreenPaint();
                break;
            case GlobalConfig.ServiceAction.HIDE_SCREEN_PAINT:
                dismiss(mLocalScreenPaintDialog);
                if (ScreenPaintDialog.getInstance(mContext).isShowing()) {
                    ScreenPaintDialog.getInstance(mContext).dismiss();
                }
                break;
            case GlobalConfig.ServiceAction.STOP_SERVICE:
                stopSession();
                stopSelf();
                break;
            default:
                break;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mSessionActive) {
            stopSession();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /*======================================== connection ========================================*/

    private void startLogin(List<String> ips) {
        mSessionActive = true;
        mLoginOnConnect = true;
        if (ips != null && !ips.isEmpty()) {
            mIps = new ArrayList<>(ips);
        }
        if (mUserName == null) {
            mUserName = SharePreferenceUtils.getInstance(mContext).getLoginUserName();
            mPassword = SharePreferenceUtils.getInstance(mContext).getLoginUserPwd();
        }
        mApp.setOfflineLogin(SharedUtils.isLocalLogin());
        closeClient();
        mIpIndex = 0;
        tryConnectNext();
    }

    /**
     * Connects to the next address of the list; ResponseConnect tells how it went.
     */
    private void tryConnectNext() {
        if (mIpIndex >= mIps.size()) {
            onConnectFailed();
            return;
        }
        String ip = mIps.get(mIpIndex++);
        try {
            mClient = new AndroidClient(ip, mPort, getClientId(), new CallbackHandler(mContext));
            mClient.connect(willMessage(), new ActionListener(actionBundle(GlobalConfig.ServiceAction.CONNECT, null)));
            setServerHost(ip);
        } catch (MqttException | IllegalArgumentException e) {
            JLogUtils.d("MQTT连接失败:" + ip + " " + e.getMessage());
            mClient = null;
            tryConnectNext();
        }
    }

    private void onConnectFailed() {
        if (GlobalConfig.sIsReConnect) {
            mHandler.postDelayed(mReconnectRunnable, GlobalConfig.ReconnConfig.RECONN_INTERVAL);
        } else {
            DialogToastUtil.showDialogToast(mContext, R.string.connect_server_failed);
        }
    }

    /**
     * The address that answered becomes the class server: broker, file server and explain socket.
     */
    private void setServerHost(String ip) {
        GlobalConfig.Http.severUrl = ip + ":" + GlobalConfig.Http.DOWNLOAD_PORT;
        GlobalConfig.Http.sUploadUrl = "http://" + GlobalConfig.Http.severUrl + "/upload";
        GlobalConfig.Http.sDownloadHttpPath = "http://" + GlobalConfig.Http.severUrl + "/download/";
        GlobalConfig.SSOCKETIP = ip;
        SharePreferenceUtils.getInstance(mContext).setServerHost(ip);
        SharePreferenceUtils.getInstance(mContext).setServerPort(mPort);
    }

    private String getClientId() {
        if (TextUtils.isEmpty(mClientId)) {
            mClientId = SharePreferenceUtils.getInstance(mContext).getClientID();
            if (TextUtils.isEmpty(mClientId)) {
                mClientId = "android_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            }
            SharePreferenceUtils.getInstance(mContext).setClientID(mClientId);
        }
        return mClientId;
    }

    /**
     * Published by the broker when this client drops without saying goodbye: the user is offline.
     */
    private String willMessage() {
        JsonObject offline = new JsonObject();
        offline.addProperty("code", 31);
        offline.addProperty("user", mUserName == null ? getClientId() : mUserName);
        return offline.toString();
    }

    private static Bundle actionBundle(String action, String topic) {
        Bundle bundle = new Bundle();
        bundle.putString(GlobalConfig.BundleKey.ACTION, action);
        bundle.putString(GlobalConfig.BundleKey.TOPIC, topic);
        return bundle;
    }

    public void onEventMainThread(ResponseConnect response) {
        if (mClient == null) {
            return;
        }
        if (response.getRes() == 1) {
            GlobalConfig.sAndroidClient = mClient;
            subscribe(mUserName, GlobalConfig.MQTTServer.DEFUALT_QOS);
            if (mLoginOnConnect) {
                publishLogin();
            }
        } else {
            closeClient();
            tryConnectNext();
        }
    }

    private void publishLogin() {
        UserInfoResult info = MMKVUtils.getUserInfo();
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            JLogUtils.d(e.toString());
        }
        RequestLogin login = new RequestLogin(mUserName, mPassword, NetworkUtils.getWifiIP(mContext), "", version, 0,
                getClientId(), ScreenPushUtils.getDsScreenName(),
                info == null ? "" : info.getUserName(), info == null ? "0" : info.getIdentityCode(), 0, false, "", 0,
                info == null ? "" : info.getBaseUserId(), info == null ? "" : info.getClassId());
        ServiceUtils.publish(new JsonUtils<RequestLogin>().parse(login), GlobalConfig.MQTTServer.SERVER_TOPIC);
    }

    private void subscribe(String topic, int qos) {
        if (mClient == null || TextUtils.isEmpty(topic)) {
            return;
        }
        try {
            mClient.subscribe(topic, qos, new ActionListener(actionBundle(GlobalConfig.ServiceAction.SUBSCRIBE, topic)));
        } catch (MqttException e) {
            JLogUtils.d("订阅失败:" + topic + " " + e.getMessage());
        }
    }

    private void unsubscribe(String topic) {
        if (mClient == null || TextUtils.isEmpty(topic)) {
            return;
        }
        try {
            mClient.unsubscribe(topic, new ActionListener(actionBundle(GlobalConfig.ServiceAction.UNSUBSCRIBE, topic)));
        } catch (MqttException e) {
            JLogUtils.d("取消订阅失败:" + topic + " " + e.getMessage());
        }
    }

    private void publish(Bundle bundle) {
        String topic = bundle.getString(GlobalConfig.BundleKey.TOPIC);
        String message = bundle.getString(GlobalConfig.BundleKey.MESSAGE);
        if (mClient == null || topic == null || message == null) {
            return;
        }
        try {
            mClient.publish(topic, message, new ActionListener(bundle));
        } catch (MqttException e) {
            JLogUtils.d("发送失败:" + topic + " " + e.getMessage());
        }
    }

    private void closeClient() {
        if (mClient != null) {
            AndroidClient client = mClient;
            mClient = null;
            if (GlobalConfig.sAndroidClient == client) {
                GlobalConfig.sAndroidClient = null;
            }
            client.disconnect(new ActionListener(actionBundle(GlobalConfig.ServiceAction.DISCONNECT, null)));
        }
    }

    public void onEventMainThread(ResponseDisconnect response) {
        JLogUtils.d("MQTT断开:" + response.getRes());
    }

    public void onEventMainThread(ResponseSubscribe response) {
        JLogUtils.d("订阅" + response.getTopic() + ":" + response.getRes());
    }

    public void onEventMainThread(ResponseUnsubscribe response) {
        JLogUtils.d("取消订阅" + response.getTopic() + ":" + response.getRes());
    }

    public void onEventMainThread(ResponsePublish response) {
        if (response.getRes() != 1) {
            JLogUtils.d("消息发送失败:" + response.getTopic() + " " + response.getMessage());
        }
    }

    /*======================================== login reply ========================================*/

    /**
     * The session state is taken over on the receiving thread, before the class server's cached
     * messages of the same reply are parsed.
     */
    public void onEvent(ResponseLoginTchr reply) {
        if (reply.getRes() == 1 && mSessionActive) {
            mApp.onLogin(reply);
        }
    }

    public void onEventMainThread(ResponseLoginTchr reply) {
        if (reply.getRes() != 1 || !mSessionActive) {
            return;
        }
        subscribe(reply.getUser(), GlobalConfig.MQTTServer.DEFUALT_QOS);
        boolean first = onLoginSucceeded();
        if (first) {
            AfterClassToolUtils.removeSuspendedView();
            AfterClassToolUtils.stop();
            showMenu();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SuspendedView.getInstance().hide();
                }
            }, 100);
            MqttUtils.sendRequestAssess();
        }
        mListening = reply.getListen() == 1;
        SuspendedView.getInstance().setListenStatus(mListening);
        SuspendedView.getInstance().setBroadCastStatus(mApp.getTeaBroadcastingCode() != 0);
    }

    public void onEvent(ResponseLoginStu reply) {
        if (reply.getCode() != 2 && reply.getRes() == 1 && mSessionActive) {
            mApp.onLogin(reply);
        }
    }

    /**
     * Code 0: this student's login reply (res 1) or a refused login; code 2: a student came online.
     */
    public void onEventMainThread(ResponseLoginStu reply) {
        if (reply.getCode() == 2) {
            if (mApp.getUserType() == GlobalConfig.UserType.TEACHER) {
                mApp.onStudentOnline(reply);
                onStudentListChanged();
            }
            return;
        }
        if (!mSessionActive) {
            return;
        }
        if (reply.getRes() != 1) {
            DialogToastUtil.showDialogToast(mContext, R.string.login_class_failed);
            LiveEventBus.get(LiveConfig.MQTT_LOGIN_SUCCESS).post("failed");
            return;
        }
        subscribe(GlobalConfig.MQTTServer.CLASS_TOPIC, GlobalConfig.MQTTServer.DEFUALT_QOS);
        subscribe(reply.getUser(), GlobalConfig.MQTTServer.DEFUALT_QOS);
        subscribe(reply.getGroupId(), GlobalConfig.MQTTServer.DEFUALT_QOS);
        if (onLoginSucceeded()) {
            // after the local login's jump (its tool shows "class over"); the menu needs the tool's window
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    StuToolUtils.showSuspendedView();
                    StuToolUtils.onStartClass();
                }
            });
        }
        showListenLock(reply.getListen() == 1);
    }

    /**
     * @return true for the first login of the session, false for a login after a reconnect
     */
    private boolean onLoginSucceeded() {
        mApp.setConnected(true);
        if (GlobalConfig.sIsReConnect) {
            GlobalConfig.sIsReConnect = false;
            GlobalConfig.mReconnectCount = 0;
            mHandler.removeCallbacks(mReconnectRunnable);
            dismiss(mReconnectDialog);
            mReconnectDialog = null;
            mApp.setConnectionLost(false, null);
            DialogUtils.getInstance().restoreHide(mContext, false);
            MessageUtils.dispatchMessage();
        }
        if (!mPolling) {
            PollingServiceUtils.getInstance(mContext, BackgroundService.class)
                    .startPollingService(GlobalConfig.MQTTServer.KEEP_ALIVE * 1000);
            mPolling = true;
        }
        if (mLoggedIn) {
            return false;
        }
        mLoggedIn = true;
        if (mApp.isOfflineLogin()) {
            LocalLoginJump jump = new LocalLoginJump();
            jump.UserType = mApp.getUserType() == GlobalConfig.UserType.TEACHER ? 5 : 6;
            EventBus.getDefault().post(jump);
        }
        LiveEventBus.get(LiveConfig.MQTT_LOGIN_SUCCESS).post("success");
        LiveEventBus.get(LiveConfig.INTERACTIVE_CONNECT_STATUS).post(InterActionApi.id);
        return true;
    }

    /*======================================== reconnect ========================================*/

    public void onEventMainThread(ConnectionLost lost) {
        if (!mSessionActive || GlobalConfig.sIsReConnect) {
            return;
        }
        JLogUtils.d("MQTT连接断开, 开始重连");
        mApp.setConnected(false);
        mApp.setConnectionLost(true, getString(R.string.reconnecting));
        GlobalConfig.sIsReConnect = true;
        GlobalConfig.mReconnectCount = 0;
        GlobalConfig.ReconnConfig.sContinueReconnect = true;
        EventBus.getDefault().post(new InternalEvent(31));
        mWhiteBoardOpen = false;
        DialogUtils.getInstance().hideAll(mContext, false);
        mReconnectDialog = new ReconnectDialog(mContext, this);
        mReconnectDialog.show();
        updateWifiState();
        mHandler.postDelayed(mReconnectRunnable, GlobalConfig.ReconnConfig.RECONN_INTERVAL);
    }

    private final Runnable mReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mSessionActive || !GlobalConfig.sIsReConnect || !GlobalConfig.ReconnConfig.sContinueReconnect) {
                return;
            }
            if (!GlobalConfig.sInfinityConnect && GlobalConfig.mReconnectCount >= GlobalConfig.ReconnConfig.RECONN_TRY_TIME) {
                disconnect();
                return;
            }
            GlobalConfig.mReconnectCount++;
            JLogUtils.d("第" + GlobalConfig.mReconnectCount + "次重连");
            updateWifiState();
            closeClient();
            mLoginOnConnect = true;
            mIpIndex = 0;
            tryConnectNext();
        }
    };

    private void updateWifiState() {
        if (mReconnectDialog != null && mReconnectDialog.isShowing()) {
            String[] status = NetworkUtils.getWifiStatus(mContext);
            mReconnectDialog.setWifiState(status[0], Integer.parseInt(status[1]));
        }
    }

    /**
     * The polling alarm: a connection that went away silently is handled like a lost one.
     */
    private void keepAlive() {
        if (mSessionActive && mLoggedIn && !GlobalConfig.sIsReConnect && (mClient == null || !mClient.isConnected())) {
            onEventMainThread(new ConnectionLost());
        }
    }

    /**
     * The teacher or student gives up reconnecting: the class ends on this tablet.
     */
    public void disconnect() {
        GlobalConfig.ReconnConfig.sContinueReconnect = false;
        dismiss(mReconnectDialog);
        mReconnectDialog = null;
        stopSession();
        HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.CLASS_IS_OVER);
        stopSelf();
    }

    private void stopSession() {
        mSessionActive = false;
        mLoggedIn = false;
        GlobalConfig.sIsReConnect = false;
        GlobalConfig.mReconnectCount = 0;
        GlobalConfig.ReconnConfig.sContinueReconnect = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mPolling) {
            PollingServiceUtils.getInstance(mContext, BackgroundService.class).stopPollingService();
            mPolling = false;
        }
        MessageUtils.clearCacheMessage();
        dismiss(mReconnectDialog);
        dismiss(mListenDialog);
        dismiss(mStudentListDialog);
        dismiss(mMonitorDialog);
        dismiss(mNamesDialog);
        dismiss(mEditVoteDialog);
        mVoteEndSent = true;
        dismiss(mVoteChartDialog);
        dismiss(mQuesTchrCommonDialog);
        dismiss(mQuizTchrMultiDialog);
        dismiss(mClassHeroesDialog);
        dismiss(mStuVoteDialog);
        dismiss(mQuizStuAnswerDialog);
        closeDrawingDialog();
        dismiss(mDirectlyGrabDialog);
        dismiss(mCommentPictureListDialog);
        dismiss(mStuExplainPicListDialog);
        dismiss(mCollectPictureListDialog);
        dismiss(mLocalScreenPaintDialog);
        dismiss(mGrabScreenDialog);
        dismiss(mRandomSelectDialog);
        dismiss(mAssessMainDialog);
        dismiss(mTempGroupScoreDialog);
        mRandomSelectDialog = null;
        mAssessMainDialog = null;
        mTempGroupScoreDialog = null;
        mReconnectDialog = null;
        mStudentListDialog = null;
        DialogUtils.getInstance().clearAll(mContext, false);
        if (SuspendedView.getInstance().isShowing()) {
            SuspendedView.getInstance().remove();
        }
        if (mApp.isSending()) {
            ScreenPushUtils.stopSender(mContext);
        }
        closeClient();
        mApp.clearSession();
        mListening = false;
    }

    /*======================================== teacher menu ========================================*/

    private void showMenu() {
        if (mApp.getUserType() != GlobalConfig.UserType.TEACHER) {
            return;
        }
        SuspendedView view = SuspendedView.getInstance();
        view.addWindow();
        view.setOnMenuItemClickListener(mMenuListener);
        view.showBar();
    }

    /**
     * Items are told apart by their icon (R.array.jony_menu_id / local_jony_menu_id), so both menu
     * variants share the handler.
     */
    private final MenuItemFunction mMenuListener = new MenuItemFunction() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            int icon = ((IconData) parent.getItemAtPosition(position)).getDrawId();
            if (icon == R.drawable.jony_menu_listen) {
                setListening(!mListening);
            } else if (icon == R.drawable.jony_menu_hide) {
                toggleHideInteraction();
            } else if (icon == R.drawable.jony_menu_whiteboard) {
                WhiteBoardUtils.openWhiteBoard(mContext);
                SuspendedView.getInstance().hide();
            } else if (icon == R.drawable.jony_menu_paint) {
                showScreenPaint();
            } else if (InteractUtils.isInteractOnline(mContext)) {
                onOnlineMenuItem(icon);
            }
        }
    };

    private void onOnlineMenuItem(int icon) {
        if (icon == R.drawable.jony_menu_push) {
            showStudentListDialog();
        } else if (icon == R.drawable.jony_menu_monitor) {
            showMonitorDialog();
        } else if (icon == R.drawable.jony_menu_broadcast) {
            setBroadcasting(mApp.getTeaBroadcastingCode() == 0);
        } else if (icon == R.drawable.jony_menu_question) {
            if (InteractUtils.hasStuOnline(mContext, getString(R.string.capture_question))) {
                DialogUtils.getInstance().isAllowOpen(4, mContext, () -> {
                    mCaptureType = GlobalConfig.OperateType.QUESTION;
                    ShellUtils.capture(mContext);
                });
            }
        } else if (icon == R.drawable.jony_menu_vote) {
            if (InteractUtils.hasStuOnline(mContext, getString(R.string.vote))) {
                DialogUtils.getInstance().isAllowOpen(5, mContext, () -> new EditVoteDialog(this).show());
            }
        } else if (icon == R.drawable.jony_menu_share) {
            DialogUtils.getInstance().isAllowOpen(2, mContext, () -> {
                final ShowPictureListDialog dialog = new ShowPictureListDialog(mContext, R.style.Dialog_FS, 2);
                dialog.setOnDismissListener(d -> dialog.doFinish());
                show(dialog);
            });
        } else if (icon == R.drawable.jony_menu_collect) {
            if (InteractUtils.hasStuOnline(mContext, getString(R.string.collect_pic))) {
                DialogUtils.getInstance().isAllowOpen(13, mContext, () -> new CollectPicModeDialog(mContext,
                        GlobalConfig.InteractPicType.WAIT_STU_COLLECT_PIC, 13).show());
            }
        } else if (icon == R.drawable.jony_menu_random) {
            mRandomSelectDialog = mRandomSelectDialog != null ? mRandomSelectDialog : new RandomSelectDialog(mContext);
            show(mRandomSelectDialog);
        } else if (icon == R.drawable.jony_menu_assess) {
            // the hall ranks by position: the scores come sorted, as every refresh of the dialog sorts them
            AssessUtils.sortAssessList(mContext);
            mAssessMainDialog = mAssessMainDialog != null ? mAssessMainDialog : new AssessMainDialog(mContext);
            show(mAssessMainDialog);
        } else if (icon == R.drawable.jony_menu_group) {
            mTempGroupScoreDialog = mTempGroupScoreDialog != null ? mTempGroupScoreDialog : new TempGroupScoreDialog(mContext);
            show(mTempGroupScoreDialog);
        }
    }

    private void setListening(boolean listening) {
        mListening = listening;
        MqttUtils.sendListenCarefully(listening ? 1 : 0);
        SuspendedView.getInstance().setListenStatus(listening);
    }

    /**
     * Asks before switching listen-carefully on or off.
     */
    private void showListenDialog() {
        if (mApp.getUserType() != GlobalConfig.UserType.TEACHER) {
            return;
        }
        AlertDialog.getInstance(mContext, new AlertDialog.OnAlertClickListener() {
            @Override
            public void onClickConfirm(AlertDialog alertDialog) {
                setListening(!mListening);
                alertDialog.dismiss();
            }

            @Override
            public void onClickCancel(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        }, getString(mListening ? R.string.listen_cancel_ask : R.string.listen_start_ask)).show();
    }

    private void toggleHideInteraction() {
        if (GlobalConfig.sIsHideInteract) {
            SuspendedView.getInstance().resetHideBtn();
        } else {
            SuspendedView.getInstance().reverseHideBtn();
            if (GlobalConfig.sIsHideInteract) {
                DialogUtils.getInstance().hideAll(mContext, true);
            }
        }
    }

    private void showScreenPaint() {
        mCaptureType = GlobalConfig.OperateType.SCREEN_PAINT;
        if (SharedUtils.isLocalLogin()) {
            if (mLocalScreenPaintDialog == null) {
                mLocalScreenPaintDialog = new LocalScreenPaintDialog(mContext, R.style.Dialog_FS);
                WindowUtils.setDialogFullScreenWindow(mLocalScreenPaintDialog, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else {
                mLocalScreenPaintDialog.reset();
            }
            mLocalScreenPaintDialog.show();
            mLocalScreenPaintDialog.localLoginInitView();
        } else {
            ScreenPaintDialog dialog = ScreenPaintDialog.getInstance(mContext);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.show();
        }
        if (SuspendedView.getInstance().isShowing()) {
            SuspendedView.getInstance().hide();
        }
    }

    /*---------------- students' screens: push to the PC, monitor ----------------*/

    private void showStudentListDialog() {
        if (mApp.getUserType() != GlobalConfig.UserType.TEACHER) {
            return;
        }
        if (System.currentTimeMillis() - mLastReqStuList > GlobalConfig.REQ_STU_LIST_TIME_SPAN) {
            mLastReqStuList = System.currentTimeMillis();
            MqttUtils.sendReqStuList();
        }
        dismiss(mStudentListDialog);
        mStudentListDialog = new StudentListDialog(mContext, R.style.DialogMenu, this);
        resetStudentListDialog();
        mStudentListDialog.show();
    }

    /**
     * Rebuilds the push list from the current class lists (also after a reconnect).
     */
    public void resetStudentListDialog() {
        if (mStudentListDialog == null) {
            return;
        }
        mStudentListDialog.setContentView(R.layout.dialog_student_list);
        prepareWindow(mStudentListDialog);
        TextView tvNum = mStudentListDialog.findViewById(R.id.tv_stu_num);
        GridView gvStudents = mStudentListDialog.findViewById(R.id.gv_students);
        mStudentListAdapter = new StudentListAdapter(mContext, 0, mPushClickListener, tvNum);
        gvStudents.setAdapter(mStudentListAdapter);
        mStudentListAdapter.notifyDataSetChanged();
        final StudentListDialog dialog = mStudentListDialog;
        mStudentListDialog.findViewById(R.id.tv_close).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * An online student's screen goes to (or leaves) the PC's big screen.
     */
    private final View.OnClickListener mPushClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (position >= mApp.getStudentList().size() || !InteractUtils.isInteractOnline(mContext)) {
                return;
            }
            ResponseLoginStu stu = mApp.getStudentList().get(position);
            if (stu.getPushStat() == GlobalConfig.Status.CAN_NOT_PUSH) {
                DialogToastUtil.showDialogToast(mContext, R.string.stu_can_not_push);
                return;
            }
            boolean push = stu.getPushStat() != GlobalConfig.Status.PUSHING;
            String json = new JsonUtils<RequestPushScrTchr>().parse(
                    new RequestPushScrTchr(stu.getUser(), 0, push ? 1 : 0, mSplitLayout, GlobalConfig.CACHE_MSG_FLAG_ALL));
            ServiceUtils.publish(json, GlobalConfig.MQTTServer.WHITEBOARD_GETTOPIC);
            ServiceUtils.publish(json, stu.getUser());
            stu.setPushStat(push ? GlobalConfig.Status.PUSHING : GlobalConfig.Status.NORMAL);
            onStudentListChanged();
        }
    };

    private void onStudentListChanged() {
        if (mStudentListAdapter != null && mStudentListDialog != null && mStudentListDialog.isShowing()) {
            mStudentListAdapter.notifyDataSetChanged();
        }
        boolean pushing = false;
        for (ResponseLoginStu stu : mApp.getStudentList()) {
            pushing |= stu.getPushStat() == GlobalConfig.Status.PUSHING;
        }
        SuspendedView.getInstance().setPushingStatus(pushing);
        LiveEventBus.get(LiveConfig.UPDATE_STU_LIST).post("");
    }

    private void showMonitorDialog() {
        if (isMonitoring()) {
            stopMonitoring();
            return;
        }
        final List<ResponseLoginStu> online = new ArrayList<>(mApp.getStudentList());
        if (online.isEmpty()) {
            DialogToastUtil.showDialogToast(mContext, getString(R.string.no_stu_cannot_interact, getString(R.string.monitor)));
            return;
        }
        dismiss(mMonitorDialog);
        mMonitorDialog = new BaseDialog(mContext, R.style.DialogMenu, -2);
        mMonitorDialog.setContentView(R.layout.dialog_stu_monitor);
        prepareWindow(mMonitorDialog);
        final BaseDialog dialog = mMonitorDialog;
        OnStuMonitorClickListener listener = new OnStuMonitorClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startMonitoring(online.get((Integer) v.getTag()));
            }
        };
        GridView gvStudents = mMonitorDialog.findViewById(R.id.gv_students);
        gvStudents.setAdapter(new StuMonitorAdapter(mContext, 0, online, 50, mApp.getListMonitoringUser(), listener));
        mMonitorDialog.findViewById(R.id.tv_close).setOnClickListener(v -> dialog.dismiss());
        mMonitorDialog.show();
    }

    private boolean isMonitoring() {
        List<String> users = mApp.getListMonitoringUser();
        return !users.isEmpty() && !users.get(0).isEmpty();
    }

    /**
     * The student is asked (on its own topic) to send its screen, which this tablet receives.
     */
    private void startMonitoring(ResponseLoginStu stu) {
        mApp.getListMonitoringUser().clear();
        mApp.getListMonitoringUser().add(stu.getUser());
        ServiceUtils.publish(new JsonUtils<MonitoringModel>().parse(new MonitoringModel()), stu.getUser());
        ScreenPushUtils.startReceiver(mContext, false, stu.getName(), stu.ip);
    }

    private void stopMonitoring() {
        if (!isMonitoring()) {
            return;
        }
        String user = mApp.getListMonitoringUser().get(0);
        mApp.getListMonitoringUser().clear();
        ServiceUtils.publish(new JsonUtils<FunctionPcNoticeStuPushCancel>().parse(new FunctionPcNoticeStuPushCancel()), user);
        ScreenPushUtils.stopReceiver(mContext);
    }

    public void onEventMainThread(FunctionStopMonitoring stop) {
        stopMonitoring();
    }

    public void onEventMainThread(ResponseCommEditMonitor response) {
        if (!response.isConnMonitor()) {
            stopMonitoring();
        }
    }

    /**
     * The teacher's screen goes to every tablet (act 1) or stops (act 0).
     */
    private void setBroadcasting(boolean start) {
        ScreenBroadcastModel model = new ScreenBroadcastModel(start ? 1 : 0, "md");
        model.setSrcName(mApp.getUserName());
        String json = new JsonUtils<ScreenBroadcastModel>().parse(model);
        ServiceUtils.publish(json, GlobalConfig.MQTTServer.CLASS_TOPIC);
        ServiceUtils.publish(json, GlobalConfig.MQTTServer.WHITEBOARD_GETTOPIC);
        onEventMainThread(model);
    }

    /*======================================== incoming messages ========================================*/

    /** 1: the class server sent the roster again. */
    public void onEventMainThread(FunctionRespStuList list) {
        onStudentListChanged();
    }

    /** 31: a student went offline. */
    public void onEventMainThread(Offline offline) {
        if (mApp.getUserType() == GlobalConfig.UserType.TEACHER) {
            boolean monitored = mApp.getListMonitoringUser().contains(offline.getUser());
            mApp.onStudentOffline(offline.getUser());
            if (monitored) {
                ScreenPushUtils.stopReceiver(mContext);
            }
            onStudentListChanged();
        }
    }

    /** 12: listen carefully on (act 1) or off. */
    public void onEventMainThread(FunctionListenCarefully listen) {
        if (mApp.getUserType() == GlobalConfig.UserType.TEACHER) {
            mListening = listen.getAct() == 1;
            SuspendedView.getInstance().setListenStatus(mListening);
        } else {
            showListenLock(listen.getAct() == 1);
        }
    }

    private void showListenLock(boolean show) {
        if (!show) {
            dismiss(mListenDialog);
            mListenDialog = null;
            return;
        }
        if (mListenDialog == null) {
            mListenDialog = new Dialog(mContext, R.style.Dialog_FS);
            mListenDialog.setContentView(R.layout.dialog_listen_carefully);
            mListenDialog.setCancelable(false);
            prepareWindow(mListenDialog);
            mListenDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mListenDialog.show();
    }

    /** 49: a screen broadcast starts (act 1) or stops; srcName is the tablet or PC sending. */
    public void onEventMainThread(ScreenBroadcastModel model) {
        boolean student = mApp.getUserType() == GlobalConfig.UserType.STUDENT;
        if (model.getAct() == 1) {
            String src = model.getSrcName() == null ? "" : model.getSrcName();
            mApp.setBroadcast("md".equals(model.getInitiator()) ? 1 : 2, src);
            if (src.equals(mApp.getUserName())) {
                ScreenPushUtils.startSender(mContext);
            } else {
                ScreenPushUtils.startReceiver(mContext, student, src);
            }
        } else {
            // this tablet was the broadcast's source (a push to the PC of its own goes on)
            boolean sending = mApp.getTeaBroadcastingCode() != 0 && mApp.getBroadName().equals(mApp.getUserName());
            mApp.setBroadcast(0, "");
            if (sending) {
                ScreenPushUtils.stopSender(mContext);
            } else {
                ScreenPushUtils.stopReceiver(mContext);
            }
        }
        if (!student) {
            SuspendedView.getInstance().setBroadCastStatus(model.getAct() == 1);
        }
    }

    /** 50: the teacher watches this student's screen. */
    public void onEventMainThread(MonitoringModel model) {
        if (mApp.getUserType() == GlobalConfig.UserType.STUDENT) {
            mApp.setStatus(GlobalConfig.Status.PUSHING);
            ScreenPushUtils.startSender(mContext);
        }
    }

    /** 77: this student stops sending its screen. */
    public void onEventMainThread(FunctionPcNoticeStuPushCancel cancel) {
        if (mApp.getUserType() == GlobalConfig.UserType.STUDENT && mApp.getStatus() == GlobalConfig.Status.PUSHING) {
            mApp.setStatus(GlobalConfig.Status.NORMAL);
            ScreenPushUtils.stopSender(mContext);
        }
    }

    /** 53: the PC's screen layout, used for the next push request. */
    public void onEventMainThread(RequestSplitScr split) {
        mSplitLayout = split.getLayout();
    }

    /** 54: a student's screen goes onto the PC (on 1) or leaves it. */
    public void onEventMainThread(RequestPushScrTchr push) {
        boolean on = push.getOn() == 1;
        if (mApp.getUserType() == GlobalConfig.UserType.STUDENT) {
            if (mApp.getStudent().getUser().equals(push.getUser())) {
                mApp.setStatus(on ? GlobalConfig.Status.PUSHING : GlobalConfig.Status.NORMAL);
                if (on) {
                    ScreenPushUtils.startSender(mContext);
                } else {
                    ScreenPushUtils.stopSender(mContext);
                }
            }
        } else {
            ResponseLoginStu stu = mApp.getStudentByUser(push.getUser());
            if (stu != null) {
                stu.setPushStat(on ? GlobalConfig.Status.PUSHING : GlobalConfig.Status.NORMAL);
                onStudentListChanged();
            }
        }
    }

    /**
     * 55: the PC's screens (as many as its split layout of 53) are open to grabbing: the student taps a free one
     * ("抢屏幕", as ScreenListAdapter shows it) and asks the PC for it (9); the PC's 54 starts the push.
     */
    public void onEventMainThread(FunctionStartGrabScr start) {
        if (mApp.getUserType() != GlobalConfig.UserType.STUDENT) {
            return;
        }
        dismiss(mGrabScreenDialog);
        final List<String> screens = new ArrayList<>();
        for (int k = 0; k < Math.max(1, mSplitLayout); k++) {
            screens.add(GRAB_FREE);
        }
        final ScreenListAdapter adapter = new ScreenListAdapter(mContext, 0, screens);
        mGrabScreenDialog = new Dialog(mContext, R.style.DialogMenu);
        mGrabScreenDialog.setContentView(R.layout.dialog_grab_screen);
        prepareWindow(mGrabScreenDialog);
        GridView grid = mGrabScreenDialog.findViewById(R.id.gv_screens);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter.getIsEvent() && GRAB_FREE.equals(screens.get(position))) {
                adapter.setIsEvent(false);
                adapter.setmPosition(position);
                ResponseLoginStu me = mApp.getStudent();
                ServiceUtils.publish(new JsonUtils<FunctionStuGrabScr>().parse(
                        new FunctionStuGrabScr(me.getUser(), me.getName(), position)), GlobalConfig.MQTTServer.WHITEBOARD_GETTOPIC);
            }
        });
        mGrabScreenAdapter = adapter;
        mGrabScreenDialog.show();
        DialogToastUtil.showDialogToast(mContext, R.string.grab_screen_start);
    }

    /** 56: grabbing ends. */
    public void onEventMainThread(FunctionEndGrabScr end) {
        if (mGrabScreenDialog != null && mGrabScreenDialog.isShowing()) {
            DialogToastUtil.showDialogToast(mContext, R.string.grab_screen_end);
        }
        dismiss(mGrabScreenDialog);
        mGrabScreenAdapter = null;
    }

    public void onEventMainThread(FunctionStuGrabScr grab) {
        DialogToastUtil.showDialogToast(mContext, R.string.grab_screen_stu);
    }

    /** 10: a screen went to a student; the list closes when none is left. */
    public void onEventMainThread(FunctionNotifyGrabScr notify) {
        ScreenListAdapter adapter = mGrabScreenAdapter;
        if (adapter == null || notify.getPos() < 0 || notify.getPos() >= adapter.getCount()) {
            return;
        }
        adapter.getScreenList().set(notify.getPos(), notify.getName());
        if (mApp.getUserName().equals(notify.getName())) {
            DialogToastUtil.showDialogToast(mContext, R.string.grab_screen_notify);
        } else if (notify.getPos() == adapter.getmPosition()) {
            // another student was first: this one may tap another screen
            adapter.setIsEvent(true);
        }
        adapter.notifyDataSetChanged();
        if (adapter.isOver()) {
            onEventMainThread(new FunctionEndGrabScr());
        }
    }

    /** 48, 65, 66, 67: notices that only carry their code. */
    public void onEventMainThread(ClientNotifySucc succ) {
        JLogUtils.d("客户端通知成功");
    }

    /** 65: a student's pictures are ready; back on its own tablet (self-sent), the pictures go to the file server, compressed. */
    public void onEventMainThread(FunctionInteractPicRequest request) {
        JLogUtils.d("学生传图请求");
        ResponseLoginStu me = mApp.getStudent();
        if (mApp.getUserType() == GlobalConfig.UserType.STUDENT && me != null && me.getUser().equals(request.getUser())
                && request.getPictures() != null) {
            for (String name : request.getPictures()) {
                BitmapUtils.compressedSendBitmap(GlobalConfig.InteractPicCode.UPLOAD_CODE,
                        Environment.getExternalStorageDirectory() + GlobalConfig.InteractPicConstant.FILEPATH + name, mContext);
            }
        }
    }

    public void onEventMainThread(FunctionInteractPicResponse response) {
        JLogUtils.d("传图请求回复");
    }

    public void onEventMainThread(FunctionAutoSend autoSend) {
        JLogUtils.d("自动发送");
    }

    /** 68: the class server checks the link; answered at most once per CHECK_TIME. */
    public void onEventMainThread(FunctionCheckConnect check) {
        long now = System.currentTimeMillis();
        if (now - GlobalConfig.mLastCheckTime > GlobalConfig.CheckConnect.CHECK_TIME) {
            GlobalConfig.mLastCheckTime = now;
            ServiceUtils.publish(new JsonUtils<FunctionCheckConnect>().parse(new FunctionCheckConnect()),
                    GlobalConfig.MQTTServer.SERVER_TOPIC);
        }
    }

    /** 71: the PC asks the tablets whether they are on Wi-Fi; a connected tablet answers with 72. */
    public void onEventMainThread(FunctionPcNoticeCheckWifi check) {
        if (!"0".equals(NetworkUtils.getWifiStatus(mContext)[1])) {
            ServiceUtils.publish(new JsonUtils<FunctionPadNoticeWifi>().parse(new FunctionPadNoticeWifi()),
                    GlobalConfig.MQTTServer.WHITEBOARD_GETTOPIC);
        }
    }

    /** 72: a Wi-Fi notice for this pad: shows the Wi-Fi it is on. */
    public void onEventMainThread(FunctionPadNoticeWifi notice) {
        DialogToastUtil.showDialogToast(mContext, NetworkUtils.getWifiStatus(mContext)[0]);
    }

    /** 76: another broadcast resolution level. */
    public void onEventMainThread(FunctionSwitchResolution resolution) {
        mApp.setResolution(resolution.getResolution());
    }

    /** 81: the class is over. */
    public void onEventMainThread(FunctionClassIsOver over) {
        HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.CLASS_IS_OVER);
    }

    /** 84: new groups of the class. */
    public void onEventMainThread(FunctionUpdateGroupInfo info) {
        mApp.updateGroupInfo(info.getGroupInfoForTea());
        AssessUtils.refreshGroupAssessList();
    }

    /** 78: the PC's assessment scores. */
    public void onEventMainThread(AssessScoreModel model) {
        if (mApp.getUserType() == GlobalConfig.UserType.TEACHER) {
            StatisticsUtils.onReceiveAssessChange(model);
            AssessUtils.refreshAssessList();
        }
    }

    /** 79: like, alert or medal for some students or groups. */
    public void onEventMainThread(AssessNotiModel model) {
        ResponseLoginStu me = mApp.getStudent();
        if (mApp.getUserType() != GlobalConfig.UserType.STUDENT || me == null) {
            return;
        }
        List<String> targets = model.getType() == 1 ? model.getUsers() : model.getGroups();
        String mine = model.getType() == 1 ? me.getUser() : me.getGroupId();
        if (targets == null || !targets.contains(mine)) {
            return;
        }
        AssessNotiStuDialog dialog = AssessNotiStuDialog.getInstance(mContext);
        if (model.getAct() == 0) {
            dialog.showLike();
        } else if (model.getAct() == 1) {
            dialog.showAlert();
        } else if (model.getAct() == 2) {
            dialog.showMedal(model.getMedal());
        }
    }

    /** 73: a grab round; type 0 opens the student's grab button, 5 closes it. */
    public void onEventMainThread(FunctionDirectlyGrab grab) {
        if (mApp.getUserType() != GlobalConfig.UserType.STUDENT) {
            return;
        }
        if (grab.getType() == GlobalConfig.DirectlyGrab.START
                && (mDirectlyGrabDialog == null || !mDirectlyGrabDialog.isShowing())) {
            mDirectlyGrabDialog = new DirectlyGrabDialog(mContext);
            mDirectlyGrabDialog.show();
        } else if (grab.getType() == GlobalConfig.DirectlyGrab.END && mDirectlyGrabDialog != null) {
            mDirectlyGrabDialog.do_finish();
            dismiss(mDirectlyGrabDialog);
            mDirectlyGrabDialog = null;
        }
    }

    /** 27: the teacher shares pictures for the students to comment on. */
    public void onEventMainThread(FunctionSharePicTchr share) {
        if (mApp.getUserType() != GlobalConfig.UserType.STUDENT) {
            return;
        }
        dismiss(mCommentPictureListDialog);
        final CommentPictureListDialog dialog = new CommentPictureListDialog(mContext, R.style.Dialog_FS, share.getPictures());
        dialog.setOnDismissListener(d -> dialog.do_finish());
        mCommentPictureListDialog = dialog;
        show(dialog);
    }

    /** 37: the teacher explains chosen pictures. */
    public void onEventMainThread(FunctionExplainPicTchr explain) {
        if (mApp.getUserType() != GlobalConfig.UserType.STUDENT) {
            return;
        }
        dismiss(mStuExplainPicListDialog);
        final StuExplainPicListDialog dialog = new StuExplainPicListDialog(mContext, R.style.Dialog_FS,
                explain.getFunctionSharePicStus(), explain.getType());
        dialog.setOnDismissListener(d -> dialog.do_finish());
        mStuExplainPicListDialog = dialog;
        show(dialog);
    }

    /** 35: 28 opens the student's collect dialog; the close notices close the matching screens. */
    public void onEventMainThread(TeacherNoticeStudent notice) {
        if (mApp.getUserType() != GlobalConfig.UserType.STUDENT) {
            return;
        }
        switch (notice.getOPR_STATE()) {
            case 28:
                dismiss(mCollectPictureListDialog);
                sStuCanSendPicToTchr = true;
                final CollectPictureListDialog dialog = new CollectPictureListDialog(mContext, R.style.Dialog_FS);
                dialog.setOnDismissListener(d -> {
                    dialog.doFinish();
                    sStuCanSendPicToTchr = false;
                });
                mCollectPictureListDialog = dialog;
                show(dialog);
                break;
            case GlobalConfig.TeacherNotice.CLOSE_COLLECT_PIC_DIALOG:
            case GlobalConfig.TeacherNotice.CLOSE_DIALOG:
            case GlobalConfig.TeacherNotice.CLOSE_PIC_DIALOG:
                dismiss(mCollectPictureListDialog);
                mCollectPictureListDialog = null;
                break;
            case GlobalConfig.TeacherNotice.CLOSE_COMMENT_PIC_DIALOG:
                dismiss(mCommentPictureListDialog);
                mCommentPictureListDialog = null;
                break;
            case GlobalConfig.TeacherNotice.CLOSE_EXPLAIN_PIC_DIALOG:
                dismiss(mStuExplainPicListDialog);
                mStuExplainPicListDialog = null;
                break;
            case GlobalConfig.TeacherNotice.CLOSE_QUS_DIALOG:
                dismiss(mQuizStuAnswerDialog);
                closeDrawingDialog();
                break;
            default:
                break;
        }
    }

    /** 2001: the teacher's whiteboard sends to the students; a student's answer board opens (its page asks for the data). */
    public void onEventMainThread(WhiteBoardSendToStudent send) {
        if (mApp.getUserType() != GlobalConfig.UserType.STUDENT) {
            return;
        }
        PushData.savePushData(send.getData());
        if (!mWhiteBoardOpen) {
            mWhiteBoardOpen = true;
            WhiteBoardUtils.openWhiteBoard(mContext);
        }
    }

    /** 2003 */
    public void onEventMainThread(WhiteBoardClose close) {
        mWhiteBoardOpen = false;
    }

    /*======================================== vote ========================================*/

    /**
     * Sends the vote set up in EditVoteDialog and shows its live chart.
     */
    void startVote(String title, List<Option> options) {
        FunctionStartVote vote = new FunctionStartVote(title, options, mVoteCondition, mVoteNum);
        String json = new JsonUtils<FunctionStartVote>().parse(vote);
        EventBus.getDefault().post(new InternalEvent(12));
        ServiceUtils.publish(json, GlobalConfig.MQTTServer.CLASS_TOPIC);
        ServiceUtils.publish(json, GlobalConfig.MQTTServer.WHITEBOARD_GETTOPIC);

        mVoteStatistic = new Statistic();
        mVoteRows = new ArrayList<>();
        for (Option option : options) {
            mVoteRows.add(new StatisticItem(option.getContent(), new ArrayList<String>()));
        }
        mVoteEndSent = false;
        final String name = TextUtils.isEmpty(title) ? getString(R.string.vote) : title;
        mVoteChartDialog = new ChartDialog(mContext, R.style.DialogMenu,
                v -> DialogToastUtil.showDialogToast(mContext, name), valueSelected(null, true), null, 5);
        mVoteChartDialog.setOnDismissListener(d -> endVote());
        prepareWindow(mVoteChartDialog);
        mVoteChartDialog.show();
        if (mVoteChartDialog.isShowing()) {
            mVoteChartDialog.setChartName(name);
            mVoteChartDialog.setShowButtonName(getString(R.string.vote_show_content));
            mVoteChartDialog.showVotedStuNums();
            updateVoteChart();
        }
    }

    private void updateVoteChart() {
        int size = mVoteRows.size();
        float[] values = new float[size];
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            StatisticItem row = mVoteRows.get(i);
            row.getNames().clear();
            for (StatisticItem item : mVoteStatistic.getItems()) {
                if (item.getOption().equals(row.getOption())) {
                    row.getNames().addAll(item.getNames());
                }
            }
            values[i] = row.getNames().size();
            names[i] = row.getOption();
        }
        mVoteChartDialog.setData(size, values, names);
    }

    /** 15: a student's vote. */
    public void onEventMainThread(FunctionStuVote vote) {
        if (mVoteChartDialog != null && mVoteChartDialog.isShowing()) {
            mVoteStatistic.add(vote);
            updateVoteChart();
            mVoteChartDialog.notifyVotedStuNums();
        }
    }

    private void endVote() {
        if (!mVoteEndSent) {
            mVoteEndSent = true;
            String json = new JsonUtils<FunctionEndVote>().parse(new FunctionEndVote());
            ServiceUtils.publish(json, GlobalConfig.MQTTServer.CLASS_TOPIC);
            ServiceUtils.publish(json, GlobalConfig.MQTTServer.WHITEBOARD_GETTOPIC);
        }
        mVoteChartDialog = null;
    }

    /** 13: a student votes. */
    public void onEventMainThread(FunctionStartVote vote) {
        if (mApp.getUserType() != GlobalConfig.UserType.STUDENT || vote.getOpts() == null) {
            return;
        }
        dismiss(mStuVoteDialog);
        mStrVotedList.clear();
        mStuVoteDialog = new StuVoteDialog(this, vote);
        mStuVoteDialog.show();
    }

    /**
     * Sends this student's choice (the contents in mStrVotedList) to the teacher.
     */
    void sendStuVote() {
        JsonObject vote = new JsonObject();
        vote.addProperty("code", 15);
        vote.addProperty("name", mApp.getUserName());
        String user = mApp.getStudent().getUser();
        vote.addProperty("user", user);
        JsonArray voted = new JsonArray();
        for (String option : mStrVotedList) {
            voted.add(option);
        }
        vote.add("voted", voted);
        vote.addProperty("restore_flag", "teacher," + user);
        vote.addProperty("send_flag", user);
        ServiceUtils.publish(vote.toString(), GlobalConfig.MQTTServer.WHITEBOARD_GETTOPIC);
    }

    /** 14: the vote ended (from the teacher, or closed here to open another interaction). */
    public void onEventMainThread(FunctionEndVote end) {
        dismiss(mStuVoteDialog);
        mStuVoteDialog = null;
        if (mVoteChartDialog != null) {
            mVoteEndSent = true;
            dismiss(mVoteChartDialog);
        }
    }

    /*======================================== question ========================================*/

    public void onEventMainThread(CaptureType type) {
        mCaptureType = type.getCaptureType();
    }

    /**
     * A teacher's screenshot: the picture of a new question, or one taken from the screen paint.
     */
    public void onEventMainThread(Capture event) {
        if (mApp.getUserType() != GlobalConfig.UserType.TEACHER) {
            return;
        }
        boolean saved = event.getPath() != null && event.getmBitmap() != null;
        if (mCaptureType == GlobalConfig.OperateType.QUESTION) {
            mCaptureType = GlobalConfig.OperateType.SCREEN_PAINT;
            saved = saved && FileUtils.saveToSdCard(event.getPath(), event.getmBitmap(), 100);
            if (!saved) {
                DialogToastUtil.showDialogToast(mContext, R.string.capture_failed);
            }
            new EditQuestionDialog(this, saved ? event.getPath() : null).show();
            return;
        }
        if (!saved) {
            DialogToastUtil.showDialogToast(mContext, R.string.capture_failed);
            return;
        }
        String dir = Environment.getExternalStorageDirectory().getPath() + GlobalConfig.Dir.ROOT + GlobalConfig.Dir.SCREEN_CAPTURE;
        FileUtils.mkDirs(dir);
        String path = dir + System.currentTimeMillis() + ".jpg";
        if (FileUtils.saveToSdCard(path, event.getmBitmap(), 100)) {
            DialogToastUtil.showDialogToast(mContext, R.string.screen_paint_capture_succeed);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        } else {
            DialogToastUtil.showDialogToast(mContext, R.string.screen_paint_capture_failed);
        }
        EventBus.getDefault().post(new FunctionScreenPaintControllerHide(false));
    }

    /**
     * Sends the question set up in EditQuestionDialog; a captured picture is uploaded first.
     */
    void sendQuestion(int way, int subject, int answerType, String rightAnswer, String capturePath) {
        String picName = capturePath == null ? "" : new File(capturePath).getName();
        FunctionQuestion question = new FunctionQuestion(GlobalConfig.QuestionFunction.NORMAL, picName, mOptionNum,
                way, answerType, subject, "false", null);
        question.setRightAns(rightAnswer);
        String json = new JsonUtils<FunctionQuestion>().parse(question);
        mSentQuestion = json;
        EventBus.getDefault().post(new InternalEvent(12));
        if (capturePath == null) {
            publishQuestion(json);
        } else {
            mPendingQuestion = json;
            mPendingQuestionFile = picName;
            BitmapUtils.compressedSendBitmap(QUESTION_UPLOAD_CODE, capturePath, mContext);
        }
        openTeacherQuestion(question, capturePath, true);
    }

    private void publishQuestion(String json) {
        ServiceUtils.publish(json, GlobalConfig.MQTTServer.CLASS_TOPIC);
        ServiceUtils.publish(json, GlobalConfig.MQTTServer.WHITEBOARD_GETTOPIC);
    }

    public void onEventMainThread(FileUploadCommonModel upload) {
        if (mPendingQuestion == null || upload.getCode() != QUESTION_UPLOAD_CODE || upload.getUrl() == null
                || !new File(upload.getUrl()).getName().equals(mPendingQuestionFile)) {
            return;
        }
        if (upload.isStatus()) {
            publishQuestion(mPendingQuestion);
        } else {
            DialogToastUtil.showDialogToast(mContext, R.string.question_upload_failed);
        }
        mPendingQuestion = null;
    }

    /** 16: a question: the teacher watches the answers, a student answers. */
    public void onEventMainThread(FunctionQuestion question) {
        if (mApp.getUserType() == GlobalConfig.UserType.TEACHER) {
            // the class server may hand the teacher's own question back: it is already open
            if (!new JsonUtils<FunctionQuestion>().parse(question).equals(mSentQuestion)) {
                openTeacherQuestion(question, null, false);
            }
        } else if (mApp.getUserType() == GlobalConfig.UserType.STUDENT) {
            openStudentQuestion(question);
        }
    }

    private void openTeacherQuestion(FunctionQuestion q, String capturePath, boolean isSelf) {
        dismiss(mQuesTchrCommonDialog);
        dismiss(mQuizTchrMultiDialog);
        mRightAnswer = q.getRightAns();
        boolean isCapture = capturePath != null || !TextUtils.isEmpty(q.getQust());
        if (q.getSubject() == GlobalConfig.SubjectType.MULTI_QUESTIONS) {
            final QuizTchrMultiDialog dialog = new QuizTchrMultiDialog(mContext, q.getUrl(), q.getMultipleNum(), this,
                    q.getZy_id(), q.getClass_id());
            dialog.setOnDismissListener(d -> dialog.do_finish());
            mQuizTchrMultiDialog = dialog;
        } else if (q.getSubject() == GlobalConfig.SubjectType.OBJECTIVE && q.getWay() != GlobalConfig.QuestionType.GRAB
                && q.getWay() != GlobalConfig.QuestionType.RANDOM) {
            mQuestionStatistic = new Statistic(mRightAnswer);
            final QuesTchrCommonDialog dialog = new QuesTchrCommonDialog(mContext, R.style.Dialog_FS, 4, q.getFunction(),
                    q.getType(), isCapture, capturePath, q.getUrl(), mRightAnswer, this, q.getIsGroupSend(), q.getSendGroupList());
            dialog.setOnDismissListener(d -> {
                dialog.do_finish();
                dismiss(mClassHeroesDialog);
                mQuestionStatistic = null;
            });
            mQuesTchrCommonDialog = dialog;
            if (capturePath == null && isCapture) {
                HttpUtils.fileDownLoad(mContext, q.getQust(), GlobalConfig.InteractPicCode.DOWNLOAD_CODE,
                        GlobalConfig.DOWNLOAD_RETRY_TIMES);
            }
        } else {
            final SelectPictureListDialog dialog = new SelectPictureListDialog(mContext, q.getFunction(), R.style.Dialog_FS,
                    q.getWay() > 0 ? q.getWay() : GlobalConfig.QuestionType.COMMON, 4, isCapture, capturePath, isSelf,
                    q.getIsGroupSend(), q.getSendGroupList());
            dialog.setOnDismissListener(d -> dialog.do_finish());
            show(dialog);
        }
    }

    private void openStudentQuestion(FunctionQuestion q) {
        dismiss(mQuizStuAnswerDialog);
        closeDrawingDialog();
        if (!TextUtils.isEmpty(q.getNewurl())) {
            // A paper chosen on the platform: the quiz page shows the small paper's answer page.
            QuizData.setBigPagerData(q.getUrl());
            QuizData.setSmallPagerData(q.getNewurl());
            Intent intent = new Intent(mContext, QuizWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }
        String picName = q.getQust();
        if (q.getFunction() == GlobalConfig.QuestionFunction.NORMAL && q.getSubject() == GlobalConfig.SubjectType.SUBJECTIVE) {
            // Drawn (or photographed) answer, on the question's picture when there is one.
            final DrawingDialog dialog = new DrawingDialog(mContext, R.style.Dialog_FS_Draw, q.getWay() > 0 ? q.getWay() : 1);
            mDrawingDialog = dialog;
            sShouldGoBackToEditDialog = true;
            show(dialog);
            dialog.setSubmitBtnState(true);
            if (!TextUtils.isEmpty(picName)) {
                mDrawingPicName = picName;
                HttpUtils.fileDownLoad(mContext, picName, GlobalConfig.InteractPicCode.DOWNLOAD_CODE, GlobalConfig.DOWNLOAD_RETRY_TIMES);
            }
            return;
        }
        String content = !TextUtils.isEmpty(q.getUrl()) ? q.getUrl()
                : (TextUtils.isEmpty(picName) ? "" : GlobalConfig.Http.sDownloadHttpPath + picName);
        int way = q.getWay() > 0 ? q.getWay() : GlobalConfig.QuestionType.COMMON;
        final QuizStuAnswerDialog dialog = q.getSubject() == GlobalConfig.SubjectType.MULTI_QUESTIONS
                ? new QuizStuAnswerDialog(mContext, R.style.Dialog_FS, way, q.getSubject(), content, q.getMultipleNum(), q.getQuestioninfo())
                : new QuizStuAnswerDialog(mContext, R.style.Dialog_FS, way, q.getSubject(), content, q.getMultipleNum());
        dialog.setOnDismissListener(d -> dialog.do_finish());
        mQuizStuAnswerDialog = dialog;
    }

    /**
     * The question's answer board closes for good: as its owner, this releases it (events, question page), and a photo
     * still on its way no longer goes back to it.
     */
    private void closeDrawingDialog() {
        dismiss(mDrawingDialog);
        if (mDrawingDialog != null) {
            mDrawingDialog.release();
            mDrawingDialog = null;
        }
        sShouldGoBackToEditDialog = false;
    }

    /**
     * The photo taken from the answer board (EditTakePhotoActivity) is sent, or not: back to the board, which takes the
     * result. The board steps aside for the camera, so only the question's closing clears the flag.
     */
    public void onEventMainThread(FunctionEditTakePhoto photo) {
        if (sShouldGoBackToEditDialog && mDrawingDialog != null) {
            show(mDrawingDialog);
            mDrawingDialog.responseTakePhoto(photo);
        }
    }

    /** The picture of the question a student draws on has arrived. */
    public void onEventMainThread(FileDownloadCommonModel file) {
        if (mDrawingDialog != null && mDrawingDialog.isShowing() && file.getFileName() != null
                && file.getFileName().equals(mDrawingPicName)) {
            mDrawingDialog.addImage(FileUtils.getDownloadDir() + file.getFileName());
            mDrawingPicName = null;
        }
    }

    /** 21: the grab went to a student; the winner's drawn answer (only its thumbnail went so far) is sent in full. */
    public void onEventMainThread(FunctionAnsrStuGrabbed grabbed) {
        ResponseLoginStu me = mApp.getStudent();
        if (mDrawingDialog != null && me != null && me.getUser().equals(grabbed.getUser())) {
            mDrawingDialog.sendGrabAnswer();
        }
    }

    /** 22: an answer, counted for the option lists that the question charts open. */
    public void onEventMainThread(FunctionAnsrStu answer) {
        if (mQuestionStatistic != null && answer.getOpts() != null) {
            mQuestionStatistic.add(answer);
        }
    }

    /** 33: the question ended (here or on the PC). */
    public void onEventMainThread(FunctionEndQuestion end) {
        if (mApp.getUserType() == GlobalConfig.UserType.TEACHER) {
            dismiss(mQuesTchrCommonDialog);
            mQuesTchrCommonDialog = null;
        }
    }

    /**
     * The teacher set the correct answer of the running question: the PC and the heroes list learn
     * it.
     */
    public void notifyCorrectAnsr(String correctAnsr) {
        mRightAnswer = correctAnsr;
        ServiceUtils.publish(new JsonUtils<FunctionNotifyCorrectAnsr>().parse(new FunctionNotifyCorrectAnsr(correctAnsr)),
                GlobalConfig.MQTTServer.WHITEBOARD_GETTOPIC);
        notifyClassHeroesDialog(correctAnsr);
    }

    public void notifyClassHeroesDialog(String correctAnsr) {
        if (mClassHeroesDialog != null && mClassHeroesDialog.isShowing()) {
            mClassHeroesDialog.notifyDataSetChanged(correctAnsr);
        }
    }

    public void showClassHeroesDialog(List<StuCommonAnswer> answers, String correctAnsr, String isGroupSend, List<String> sendGroupList) {
        dismiss(mClassHeroesDialog);
        mClassHeroesDialog = new ClassHeroesDialog(mContext, R.style.Dialog_FS, answers, correctAnsr, isGroupSend, sendGroupList);
    }

    /**
     * Asks before ending the running question; ending tells the students and the PC.
     */
    public void showExitQuestionDialog() {
        AlertDialog.getInstance(mContext, new AlertDialog.OnAlertClickListener() {
            @Override
            public void onClickConfirm(AlertDialog alertDialog) {
                alertDialog.dismiss();
                FunctionEndQuestion end = new FunctionEndQuestion(1);
                String json = new JsonUtils<FunctionEndQuestion>().parse(end);
                ServiceUtils.publish(json, GlobalConfig.MQTTServer.CLASS_TOPIC);
                ServiceUtils.publish(json, GlobalConfig.MQTTServer.WHITEBOARD_GETTOPIC);
                EventBus.getDefault().post(end);
            }

            @Override
            public void onClickCancel(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        }, getString(R.string.exit_question_ask)).show();
    }

    /**
     * Tapping a bar (or pie slice) lists the students behind it, with their answer times.
     */
    public ChartDialog.OnValueSelected getValueSelected(final String isGroupSend, final List<String> sendGroupList) {
        return valueSelected(isGroupSend, false);
    }

    private ChartDialog.OnValueSelected valueSelected(final String isGroupSend, final boolean isVote) {
        return new ChartDialog.OnValueSelected() {
            @Override
            public void onValueSelected(int position) {
                onValueSelected(position, 0);
            }

            @Override
            public void onValueSelected(int position, int type) {
                List<StatisticItem> rows = new ArrayList<>();
                List<StatisticItem> source = isVote ? mVoteRows
                        : (mQuestionStatistic == null ? new ArrayList<StatisticItem>() : mQuestionStatistic.getItems());
                for (StatisticItem item : source) {
                    // the pie leaves out options nobody chose
                    if (type != CHART_PIE || !item.getNames().isEmpty()) {
                        rows.add(item);
                    }
                }
                if (position >= 0 && position < rows.size()) {
                    showNamesDialog(rows.get(position), isGroupSend, isVote);
                }
            }
        };
    }

    private void showNamesDialog(StatisticItem item, String isGroupSend, boolean isVote) {
        List<String> names = new ArrayList<>();
        for (String name : item.getNames()) {
            String groupId = GroupUtils.isGroupSend(isGroupSend) ? GroupUtils.getGroupIdByStuName(mContext, name) : null;
            String group = groupId == null ? null : GroupUtils.getGroupNameByGroupId(mContext, groupId);
            names.add(TextUtils.isEmpty(group) ? name : group + "-" + name);
        }
        dismiss(mNamesDialog);
        mNamesDialog = new BaseDialog(mContext, R.style.DialogMenu, -2);
        mNamesDialog.setContentView(R.layout.dialog_like_name);
        prepareWindow(mNamesDialog);
        ((TextView) mNamesDialog.findViewById(R.id.txt_voter_choice)).setText(getString(R.string.chose_option, item.getOption()));
        RecyclerView recyclerView = mNamesDialog.findViewById(R.id.gv_voter_name);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 6));
        recyclerView.setAdapter(new VoterNameListAdapter(mContext, 0, names, isVote ? null : item.getResponseTime(), isVote));
        final BaseDialog dialog = mNamesDialog;
        mNamesDialog.findViewById(R.id.tv_close).setOnClickListener(v -> dialog.dismiss());
        mNamesDialog.show();
    }

    /** Interactions closed to open another one: this service's list and tool dialogs go too. */
    public void onEventMainThread(FunctionCloseCurrent close) {
        if (close.getCodes().contains(6)) {
            dismiss(mStudentListDialog);
        }
        if (close.getCodes().contains(-2)) {
            dismiss(mClassHeroesDialog);
            dismiss(mNamesDialog);
            dismiss(mMonitorDialog);
        }
        if (close.getCodes().contains(9)) {
            dismiss(mLocalScreenPaintDialog);
        }
    }

    /*======================================== helpers ========================================*/

    /**
     * Dialogs opened from this service float over other apps.
     */
    static void prepareWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        }
    }

    /**
     * Shows a dialog of another part as an overlay window (this service has no activity window).
     */
    private static void show(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        }
        dialog.show();
    }

    private static void dismiss(DialogInterface dialog) {
        if (dialog instanceof Dialog && ((Dialog) dialog).isShowing()) {
            dialog.dismiss();
        }
    }
}
