/*
 * Home screen shown after login. onCreate first runs initRetrofit, which creates mainViewModel and
 * attaches one LiveData observer per request. It then runs onLoginSuccess, which configures
 * endpoints, starts the heartbeat and update check, wires the avatar, sign-in button, navigation
 * grid and push-message list, and asks for screen-capture consent. The request helpers only fire
 * calls through mainViewModel; every visible change happens later in the matching observer on the
 * main thread. The fields notify and notEmpty are set just before each push-message request and
 * read back by its observer. REFRESH and UPDATE messages reach an unstored DispenseRunnable, and
 * mTimeLock ties REFRESH handling to onResume.
 */
package com.cyvivo.idealclass.ui.activity;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.peldetro.base.app.BaseActivity;
import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.app.ItemOffsetDecoration;
import com.peldetro.base.mod.DispenseRunnable;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.retrofit.model.ResponseAddIntegral;
import com.peldetro.base.retrofit.model.ResponseHeadIcon;
import com.peldetro.base.retrofit.model.ResponseHtmlWhiteList;
import com.peldetro.base.retrofit.model.ResponseIntegral;
import com.peldetro.base.retrofit.model.ResponsePushMsg;
import com.peldetro.base.retrofit.model.ResponseSignIn;
import com.peldetro.base.retrofit.model.ResponseSignInCheck;
import com.peldetro.base.retrofit.viewmodel.MainViewModel;
import com.peldetro.base.ui.CircleImageView;
import com.cyvivo.interaction.ui.TextViewPlus;
import com.peldetro.base.update.utils.UpdateUtils;
import com.peldetro.base.utils.AppUtils;
import com.peldetro.base.utils.BrightnessUtils;
import com.peldetro.base.utils.FileUtils;
import com.peldetro.base.utils.HandlerUtils;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.TimeUtils;
import com.peldetro.base.utils.ToastUtils;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.adapter.MainNavigationAdapter;
import com.cyvivo.idealclass.adapter.PushMsgAdapter;
import com.cyvivo.idealclass.config.HandlerConfig;
import com.cyvivo.idealclass.config.HttpConfig;
import com.cyvivo.idealclass.iml.LogicBusEvent;
import com.cyvivo.idealclass.logic.LogicUtils;
import com.cyvivo.idealclass.login.LoginApi;
import com.cyvivo.idealclass.login.listener.LoginResponseListener;
import com.cyvivo.idealclass.login.ui.IdealLoginActivity;
import com.cyvivo.idealclass.login.ui.LocalLoginActivity;
import com.cyvivo.idealclass.ui.EyeDialog;
import com.cyvivo.idealclass.ui.NetWarringView;
import com.cyvivo.idealclass.utils.NotificationUtil;
import com.king.zxing.CameraScan;
import com.lee.cfrscreenrecorder.recorder.RecordListener;
import com.lee.cfrscreenrecorder.recorder.RecorderConfig;
import com.lee.retrofit.model.Status;
import com.lee.retrofit.utils.RetrofitUtils;
import com.quavolin.logreport.save.imp.LogWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Of the LoginResponseListener callbacks only onLoginReplace has a body. Every RecordListener
 * callback here has an empty body, so recording events reach this class but change nothing.
 */
public class MainActivity extends BaseActivity implements LoginResponseListener, RecordListener {

    private static final int NEW_MSG_READ_TIMEOUT = 30 * 1000;
    private static String TAG = "Main";
    private static String TAG_RETROFIT = "Retrofit";
    private RelativeLayout mRootView;
    private RecyclerView mListView;
    private CircleImageView mHeaderView;

    /**
     * Set to true only by the confirmed double-press exit in onBackPressed. onDestroy passes it to
     * cancelAll, so cancelAll receives true only on that exit path and false otherwise.
     */
    private boolean isDestory = false;
    private boolean notify = false;//是否是点击刷新,会有toast提示
    /**
     * Captured from the adapter before each push-message request. The error observer runs the
     * list's entry animation only when this is false, so a list that already showed rows does not
     * animate again.
     */
    private boolean notEmpty = false;//刷新前列表有数据

    private Button mButton;
    private TextView mActiveView; // 活跃度，积分
    private long mTimeDifference; // 双击退出时间差
    private long mTimeLock; // 上次处理 REFRESH 消息的时间
    private PushMsgAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mCbEyeshieldMode;
    /**
     * Assigned only in initRetrofit, and every request helper dereferences it. For that reason
     * initRetrofit must run before onLoginSuccess or onResume fire any request.
     */
    private MainViewModel mainViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registers this activity as the application's main context. onDestroy clears it again,
        // but only for sessions that are not local logins.
        BaseApplication.getInstance().setMainConetxt(this);
        // Routes login callbacks such as onLoginReplace to this activity.
        LoginApi.getInstance(this).setInterface(this);

        // Must come before onLoginSuccess, because it creates mainViewModel and attaches the
        // observers that receive the responses to the requests fired there.
        initRetrofit();

        mRootView = (RelativeLayout) findViewById(R.id.mRootView);
        // Kept hidden until initView has filled in the user data and makes the root visible.
        mRootView.setVisibility(View.INVISIBLE);
        // Subscribes to REFRESH and UPDATE before onResume posts the first REFRESH.
        subscribeHandler();
        onLoginSuccess();
        // preLoading has assigned mHeaderView by this point, so this clears any Glide load on it.
        // The avatar request fired in preLoading still answers later through its observer, which
        // loads the picture again.
        if(mHeaderView != null) {
            Glide.with(this).clear(mHeaderView);
        }
    }

    // 登录成功
    public void onLoginSuccess() {
        UserBean user = BaseApplication.getInstance().getUserBean();
        // 设置http地址
        HttpConfig.build(user);
        getHtmlWhiteList();// 获取Html页面URL白名单
        // 开启心跳
        LogicBusEvent.getInstance().startListenMyIcomet();
        // 检查更新
        UpdateUtils.checkVersion();

        // preLoading must run before initView, because it creates mOnClickListener, which initView
        // attaches to the scan button. In the other order the scan button would get a null
        // listener.
        preLoading();// 预加载
        initView(user);
        // Runs last, so the system consent screen appears over a fully built home screen. Its
        // answer comes back to onActivityResult under request code 99.
        initScreenRecorder();
    }

    private void checkNotice(){
        boolean isNotifyEnable = NotificationUtil.isNotifyEnabled(this);
        if(!isNotifyEnable){
            NotificationUtil.showGotoNoticeDialog(this);
        }
    }

    /**
     * Registers this activity as the recorder's listener, then launches the system screen-capture
     * consent intent. On approval, onActivityResult stores the result code and data into the same
     * RecorderConfig singleton.
     */
    private void initScreenRecorder(){
        RecorderConfig config = RecorderConfig.getInstance();
        config.setListener(this);
        MediaProjectionManager mProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, 99);
    }

    // 登录成功后展示View
    public void initView(UserBean user) {

        // 状态栏颜色
        int statusColor = getResources().getColor(R.color.status_notice_bar);
        WindowUtils.setWindowBarColor(getWindow(), statusColor);

        // The root hidden in onCreate becomes visible only here, after the status bar colour is
        // set.
        mRootView.setVisibility(View.VISIBLE);

        RecyclerView gridView = (RecyclerView) findViewById(R.id.gv_navigation);
        int navigationOffset = getResources().getDimensionPixelOffset(R.dimen.gird_offset);
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        gridView.setAdapter(new MainNavigationAdapter(this));
        // The guard keeps a single decoration if initView runs again on the same grid; each
        // addItemDecoration call would otherwise stack another offset.
        if (gridView.getItemDecorationCount() < 1) {
            // The first argument, 3, matches the span count of the GridLayoutManager above.
            gridView.addItemDecoration(new ItemOffsetDecoration(3, navigationOffset, false));
        }

        TextViewPlus textView = (TextViewPlus) findViewById(R.id.btn_scan_code);
        // Only teacher accounts see the scan button. INVISIBLE rather than GONE keeps its layout
        // space, so the header does not shift between account types.
        textView.setVisibility(user.isTeacher() ? View.VISIBLE : View.INVISIBLE);
        textView.setOnClickListener(mOnClickListener);

        ((TextView) findViewById(R.id.tv_user_name)).setText(user.getPerson_name());
        ((TextView) findViewById(R.id.tv_bureau)).setText(user.getBureau_name());

        // 网络异常提醒
        NetWarringView netWarringView = (NetWarringView) findViewById(R.id.main_scaling);
        // Gives the warning view the root layout. A touch on the grid while the warning is showing
        // posts NET_VIEW_OUT.
        netWarringView.init(mRootView);
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(netWarringView.getVisibility() == View.VISIBLE) {
                    HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.NET_VIEW_OUT);
                }
                // Returning false leaves the touch to the grid, so items still react; NET_VIEW_OUT is
                // only posted while the network warning is visible.
                return false;
            }
        });

        mCbEyeshieldMode = (TextView) findViewById(R.id.ccb_eyeshield_mode);
        // 护眼模式开启时恢复用户设置的亮度
        if (SharedUtils.getEyeprotection()) {
            BrightnessUtils.setScreenBrightness(SharedUtils.getUserBrightness());
        }
        // On API 23 and later, the eye-care dialog opens only once the app may write system
        // settings. Without that permission the click opens the system's manage-write-settings
        // page for this package instead, and the user must tap again after granting. Below API 23
        // there is no runtime check, and the dialog opens directly.
        mCbEyeshieldMode.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //判断是否需要授权
                if (!Settings.System.canWrite(MainActivity.this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    showEyeDialog();
                }
            }else {
                showEyeDialog();
            }
        });
    }

    private void showEyeDialog() {
        EyeDialog eyeDialog = new EyeDialog(MainActivity.this);
        eyeDialog.show();
    }

    /**
     * Puts the default avatar back after cancelling any pending Glide load. It empties the list by
     * handing the adapter a blank ResponsePushMsg.
     */
    public void clearUi() {
        if(mHeaderView != null) {
            Glide.with(this).clear(mHeaderView);
            mHeaderView.setImageResource(R.mipmap.iv_main_head);
        }
        if(mAdapter != null) {
            ResponsePushMsg msg = new ResponsePushMsg();
            mAdapter.setDataBeans(msg);
        }
    }

    /**
     * Shared by the sign and add-integral failure paths. It shows the error toast and restores the
     * button's sign-in text and clickability, so the user can try again.
     */
    public void signFailed(){
        ToastUtils.showWarningToast(getString(R.string.signin_error));
        mButton.setText(R.string.signin);
        mButton.setClickable(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private View.OnClickListener mOnClickListener;
    /**
     * Each view is looked up and its request fired right away. The observers later write into
     * mHeaderView, mButton, mAdapter and mActiveView, and which finishes first is not fixed.
     */
    public void preLoading() {// 预加载

        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted before any branch, so every click on these views sends NET_VIEW_OUT.
                HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.NET_VIEW_OUT);
                if (v.getId() == R.id.btn_scan_code) {
                    LogicBusEvent.getInstance().startQRScan();
                } else if (v.getId() == R.id.btn_sign_arrive) {
                    // The user object is read from BaseApplication at click time, not captured
                    // when the listener is created.
                    MainActivity.this.doSignIn(BaseApplication.getInstance().getUserBean());
                } else if (v.getId() == R.id.iv_head_pic) {
                    UserBean user = BaseApplication.getInstance().getUserBean();
                    String userCenterUrl = HttpConfig.USER_CENTER;
                    ActivityOptions options = null;
                    // The shared-element transition needs API 21. Below that, options stays null
                    // and startHtml5 receives null.
                    if (Build.VERSION.SDK_INT >= 21) {
                        options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this, v, getString(R.string.h5_anim_tag));
                    }
                    LogicBusEvent.getInstance().startHtml5(userCenterUrl, options);
                }
            }
        };

        mHeaderView = (CircleImageView) findViewById(R.id.iv_head_pic);
        mHeaderView.setOnClickListener(mOnClickListener);
        getHeadIcon();

        mButton = (Button) findViewById(R.id.btn_sign_arrive);
        mButton.setOnClickListener(mOnClickListener);
        checkSignIn();

        int divHeight = getResources().getDimensionPixelOffset(R.dimen.item_offset);

        mListView = (RecyclerView )findViewById(R.id.lv_ppt_detail);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        if (mListView.getItemDecorationCount() < 1) {
            mListView.addItemDecoration(new ItemOffsetDecoration(divHeight));
        }

        notEmpty = mAdapter != null && mAdapter.getItemCount() > 0;
        notify = false;
        getPushMsgList();

        mActiveView = (TextView) findViewById(R.id.tv_activ_tip);
        queryIntegral();

        // A fresh adapter is installed with an empty ResponsePushMsg, so the list starts blank
        // until the push-message observer fills it.
        mAdapter = new PushMsgAdapter(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setDataBeans(new ResponsePushMsg());

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mSwipeRefreshLayout.setRefreshing(false);  // 不显示内置刷新圈
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_blue);  // 设置进度条的颜色
        // 设置下拉刷新按钮的背景颜色
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);

        // Pull-to-refresh sets notify to true. The observer then shows the success toast, or the
        // "update failed" wording on error, instead of staying silent or using the "fetch failed"
        // wording.
        mSwipeRefreshLayout.setOnRefreshListener(()->{
            notEmpty = mAdapter != null && mAdapter.getItemCount() > 0;
            notify = true;
            getPushMsgList();
        });
    }


    private void getPushMsgList(){
        UserBean user = BaseApplication.getInstance().getUserBean();
        mainViewModel.pushMsg(user.getPerson_id(), user.getIdentity(), "", TimeUtils.getEncodeTime());
    }

    /**
     * The result goes to the getSignResult observer, which on success chains addIntegral. The
     * button only shows the signed state after the add-integral response succeeds.
     */
    private void doSignIn(final UserBean user) {
        mainViewModel.sign(user.getPerson_id(), user.getIdentity());
    }

    private void addIntegral(UserBean user){
        mainViewModel.addIntegral(user.getPerson_id(), user.getIdentity());
    }

    /**
     * The getSignCheckResult observer sets the button's text and clickability from today's flag.
     */
    private void checkSignIn(){
        UserBean user = BaseApplication.getInstance().getUserBean();
        mainViewModel.signCheck(user.getPerson_id(), user.getIdentity());
    }

    private void getHeadIcon(){
        UserBean user = BaseApplication.getInstance().getUserBean();
        mainViewModel.headIcon(user.getPerson_id(), user.getIdentity());
    }

    /**
     * Also re-run by a 2000 ms delayed task after every successful add-integral response, so the
     * activity text catches up after signing.
     */
    final void queryIntegral() {
        UserBean user = BaseApplication.getInstance().getUserBean();
        mainViewModel.integral(user.getPerson_id(), user.getIdentity());
    }

    // 获取 Html 白名单
    private void getHtmlWhiteList() {
        mainViewModel.whiteList();
    }

    // 获取 Html 白名单失败
    private void onHtmlWhiteListFailed(String tip) {
        List<String> list = SharedUtils.getHtmlWhiteList();
        if(list == null || list.isEmpty()) {
            String[] whiteList = getResources().getStringArray(R.array.cookiee_white_list);
            ArrayList<String> howList = new ArrayList<>();
            Collections.addAll(howList, whiteList);
            SharedUtils.setHtmlWhiteList(howList);
            LogWriter.d(TAG,"首次获取网页白名单失败, 向本地写入默认白名单列表: error="+tip);
        } else {
            LogWriter.d(TAG,"获取网页白名单失败, 列表不更新: error="+tip);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mTimeLock starts at 0, so the first resume always posts REFRESH; later resumes post it
        // only if more than 500 ms have passed since REFRESH was last handled.
        if(System.currentTimeMillis() - mTimeLock > 500) {
            HandlerUtils.getInstance().sendChildLooperMsg(HandlerConfig.REFRESH);
        }

        // Only when SIGNIN_CHECK_URL is non-null does a resume re-fire the five data requests.
        // While it is null, resume only posts REFRESH.
        if (HttpConfig.SIGNIN_CHECK_URL != null) {
            checkSignIn();
            // Reset here as well, so a resume refresh stays silent on success and uses the "fetch
            // failed" wording on error.
            notEmpty = mAdapter != null && mAdapter.getItemCount() > 0;
            notify = false;
            getPushMsgList();
            getHeadIcon();
            queryIntegral();// 刷新活跃度
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Local-login sessions keep the application's icomet reference and main context. All other
        // sessions clear both when this activity is destroyed.
        if(!SharedUtils.isLocalLogin()) {
            BaseApplication.getInstance().setCatchIcoMet(null);
            BaseApplication.getInstance().setMainConetxt(null);
        }

        LogicBusEvent.getInstance().cancelAll(isDestory);
    }

    @Override
    public void onBackPressed() {
        // When the app is the launcher, back never finishes: both cache folders are deleted and
        // the method returns. Otherwise a second press within 1500 ms of the first sets isDestory,
        // deletes the caches and finishes. For example, presses at t=0 and t=1200 exit, while
        // presses at t=0 and t=1600 each show the hint and restart the 1500 ms window.
        String filesPath = String.valueOf(getExternalFilesDir("VideoCache"));
        if(AppUtils.isLauncher()) {
            // Both calls pass true: one for the app's external VideoCache directory and one for a
            // fixed download folder on shared storage.
            FileUtils.deleteWebViewCache(filesPath, true);
            FileUtils.deleteWebViewCache("/storage/emulated/0/edusoa/Download/", true);
            return;
        } else if(System.currentTimeMillis() - mTimeDifference < 1500) {
            isDestory = true;
        } else {
            ToastUtils.showInfoToast("再次点击退出");
            mTimeDifference = System.currentTimeMillis();
            return;
        }

        FileUtils.deleteWebViewCache(filesPath, true);
        FileUtils.deleteWebViewCache("/storage/emulated/0/edusoa/Download/", true);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 carries the QR scan result. A teacher's result goes to doPcSanResult
        // first, and a true return stops here. Any other non-null result is loaded only if it
        // contains one of the four markers listed below.
        if(requestCode == 12) {
            String result = getResult(data);
            LogWriter.d(TAG, "主页扫码 扫码结果: " + result);
            UserBean user = SharedUtils.getUserFromShared();
            // 老师账号优先交给 doPcSanResult 处理，处理成功则不走下面加载网页流程
            if(user.isTeacher() && LogicBusEvent.getInstance().doPcSanResult(result)) {
                // do nothing
            } else if(result != null){
                LogWriter.d(TAG, "主页扫码 扫码进入指定网页 内容判定");
                if(result.contains("jump_short_url") || result.contains("pageType")
                        || result.contains("peldetro-yy") || result.contains("peldetro_yy")) {
                    LogWriter.d(TAG, "主页扫码 扫码进入指定网页 网页加载");
                    // 包含以上任一关键字为有效扫码连接
                    LogicUtils.loadScannedUrl(this, result);
                }
            }
        }else if (requestCode == 99) {
            // Only a granted capture is stored. On denial, RecorderConfig keeps whatever result
            // code and data it already had.
            if (resultCode == RESULT_OK) {
                RecorderConfig config = RecorderConfig.getInstance();
                config.setResultCode(resultCode);
                config.setResultData(data);
            }
        }
    }

    /**
     * Returns null when there is no intent or no scan result in it (the scanner's result extra).
     */
    private String getResult(Intent data) {
        String result = null;
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return null;
            }
            result = CameraScan.parseScanResult(data);
        }
        return result;
    }

    // 监听处理Main消息
    private void subscribeHandler() {
        // The instance is not stored; it handles only REFRESH and UPDATE.
        new DispenseRunnable(){
            @Override
            protected ArrayList<Integer> initMsgIds() {
                // These two ids are the only messages this runnable receives; a message id must be
                // added here before runByMessage can see it.
                ArrayList<Integer> au = new ArrayList<Integer>();
                au.add(HandlerConfig.UPDATE);
                au.add(HandlerConfig.REFRESH);
                return au;
            }

            @Override
            protected void runByMessage(Message msg) {
                switch (msg.what) {
                    case HandlerConfig.REFRESH:// 清理任务并检查更新
                        LogicBusEvent.getInstance().clearTask();
                        UpdateUtils.checkVersion();
                        // Stamped here so onResume can skip posting REFRESH again within 500 ms
                        // of this run.
                        mTimeLock = System.currentTimeMillis();
                        break;
                    case HandlerConfig.UPDATE:
                        // UPDATE forwards the cached date from HandlerConfig.DATE_CACHE to
                        // updateApp.
                        String queryTime = HandlerConfig.DATE_CACHE;
                        LogicBusEvent.getInstance().updateApp(queryTime);
                        break;
                }
            }
        };
    }

    //当登录顶替时候做出的清理操作
    @Override
    public void onLoginReplace() {
        // When another login replaces this one, the icomet reference is cleared and all tasks are
        // cancelled with false. The activity then opens the login screen that matches the login
        // mode and finishes itself.
        BaseApplication.getInstance().setCatchIcoMet(null);
        LogicBusEvent.getInstance().cancelAll(false);

        if(SharedUtils.isLocalLogin()) {
            startActivity(new Intent(this, LocalLoginActivity.class));
        } else {
            startActivity(new Intent(this, IdealLoginActivity.class));
        }
        finish();
    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onLoginSuccess(UserBean userBean) {

    }

    @Override
    public void onLoginFailed(String msg) {

    }

    private void initRetrofit(){
        // The ViewModelProvider is scoped to this activity, and every observer below is bound to
        // its lifecycle. Each observer branches on SUCCESS, LOADING, or anything else, which it
        // treats as an error.
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        mainViewModel.getPushMsgResult().observe(this, (res)->{
            if(res.status == Status.SUCCESS){
                LogWriter.d(TAG_RETROFIT, "PUSH_MSG SUCCESS");
                ResponsePushMsg response = res.data;
                if(response==null)return;
                LogWriter.d(TAG_RETROFIT, "PUSH_MSG RESPONSE:"+response.toString());
                // A successful response replaces the adapter's data with the new response.
                mAdapter.setDataBeans(response);
                // 安排项目动画
                if(mListView.getTag() == null || !(boolean)mListView.getTag()) {
                    mListView.setTag(true);
                    mListView.scheduleLayoutAnimation();
                }
                if(mSwipeRefreshLayout != null){
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if(notify){
                    ToastUtils.showInfoToast("任务提醒更新成功");
                }
            }else if(res.status == Status.LOADING){//加载中...
                LogWriter.d(TAG_RETROFIT, "PUSH_MSG LOADING");
            }else {//ERROR
                String errorMsg = res.message;
                LogWriter.d(TAG_RETROFIT, "PUSH_MSG ERROR");
                LogWriter.d(TAG_RETROFIT, "获取待办事项消息数据异常"+errorMsg);
                // On error, the entry animation still runs once, but only if the list was empty
                // before the request and has not animated yet.
                if(!notEmpty && (mListView.getTag() == null || !(boolean) mListView.getTag())) {
                    mListView.setTag(true);
                    mListView.scheduleLayoutAnimation();
                }
                if(mSwipeRefreshLayout != null){
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // notify picks the wording: "update failed" after a pull-to-refresh, "fetch
                // failed" after the automatic loads.
                if(notify){
                    ToastUtils.showErrorToast("任务提醒更新失败，请检查当前网络");
                }else {
                    ToastUtils.showErrorToast("任务提醒获取失败，请检查当前网络");
                }
            }
        });

        mainViewModel.getHeadIconResult().observe(this, (res)->{
            if(res.status == Status.SUCCESS){
                LogWriter.d(TAG_RETROFIT, "HEAD_ICON SUCCESS");
                ResponseHeadIcon response = res.data;
                // A response whose isSuccess is false is ignored, leaving the current avatar in
                // place.
                if(response==null || !response.isSuccess())return;
                LogWriter.d(TAG_RETROFIT, "HEAD_ICON RESPONSE:"+response.toString());
                if (mHeaderView == null) return;
                String iconPath = HttpConfig.getHeadDownUrl(response.getAvatar_file_id());
                LogWriter.d(TAG_RETROFIT, iconPath);
                UserBean curr = BaseApplication.getInstance().getUserBean();// 保存个人图标
                if(curr != null){// 空指针判断
                    // The in-memory user's avatar_file_id is overwritten with the full download
                    // URL built by HttpConfig.getHeadDownUrl, not the raw file id.
                    curr.setAvatar_file_id(iconPath);
                }
                // Glide rejects loads started for a destroyed activity, so a response arriving
                // after destruction must not start one.
                if(!isDestroyed()) {// 页面已销毁时不再加载图片
                    Glide.with(this).asBitmap().load(iconPath).error(R.mipmap.iv_main_head).into(mHeaderView);// 加载头像
                }
            }else if(res.status == Status.LOADING){//加载中...
                LogWriter.d(TAG_RETROFIT, "HEAD_ICON LOADING");
            }else {//ERROR
                LogWriter.d(TAG_RETROFIT, "HEAD_ICON ERROR");
            }
        });

        mainViewModel.getSignCheckResult().observe(this, (res)->{
            if(res.status == Status.SUCCESS){
                LogWriter.d(TAG_RETROFIT, "SIGN_IN_CHECK SUCCESS");
                ResponseSignInCheck responseSignInCheck = res.data;
                if(responseSignInCheck==null)return;
                LogWriter.d(TAG_RETROFIT, "SIGN_IN_CHECK RESPONSE:"+responseSignInCheck.toString());
                // isSigned is true when today_sign_flag is 0. That case shows R.string.signin and
                // keeps the button clickable; any other value shows R.string.signined and disables
                // it.
                boolean isSigned = responseSignInCheck.getToday_sign_flag() == 0;
                int resId = isSigned ? R.string.signin : R.string.signined;
                if(mButton != null) {
                    mButton.setText(resId);
                    mButton.setClickable(isSigned);
                }
            }else if(res.status == Status.LOADING){//加载中...
                LogWriter.d(TAG_RETROFIT, "SIGN_IN_CHECK LOADING");
            }else {//ERROR
                LogWriter.d(TAG_RETROFIT, "SIGN_IN_CHECK ERROR");
            }
        });

        mainViewModel.getSignResult().observe(this, (res)->{
            if(res.status == Status.SUCCESS){
                LogWriter.d(TAG_RETROFIT, "SIGN_IN SUCCESS");
                ResponseSignIn responseSignIn = res.data;
                if(responseSignIn==null||!res.data.isSuccess()){
                    signFailed();
                    return;
                }
                LogWriter.d(TAG_RETROFIT, "SIGN_IN RESPONSE:"+responseSignIn.toString());
                // A successful sign chains the add-integral request, using the user read from
                // SharedUtils. The button is disabled until that request's observer sets the final
                // text.
                addIntegral(SharedUtils.getUserFromShared());
                mButton.setClickable(false);
            }else if(res.status == Status.LOADING){//加载中...
                LogWriter.d(TAG_RETROFIT, "SIGN_IN LOADING");
            }else {//ERROR
                LogWriter.d(TAG_RETROFIT, "SIGN_IN ERROR");
                signFailed();
            }
        });

        mainViewModel.getAddIntegralResult().observe(this, (res)->{
            if(res.status == Status.SUCCESS){
                LogWriter.d(TAG_RETROFIT, "ADD_INTEGRAL SUCCESS");
                ResponseAddIntegral responseAddIntegral = res.data;
                // The 2000 ms delayed queryIntegral is scheduled after any SUCCESS-status
                // response, even when signFailed has just run.
                if(responseAddIntegral == null || !responseAddIntegral.isSuccess()){
                    signFailed();
                } else {
                    LogWriter.d(TAG_RETROFIT, "ADD_INTEGRAL RESPONSE:"+responseAddIntegral.toString());
                    mButton.setText(R.string.signined);
                    mButton.setClickable(false);
                }
                // 延迟刷新积分
                HandlerUtils.getInstance().runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryIntegral();// 刷新积分数据
                    }
                }, 2000);
            }else if(res.status == Status.LOADING){//加载中...
                LogWriter.d(TAG_RETROFIT, "ADD_INTEGRAL LOADING");
            }else {//ERROR
                LogWriter.d(TAG_RETROFIT, "ADD_INTEGRAL ERROR");
                signFailed();
            }
        });

        mainViewModel.getIntegralResult().observe(this, (res)->{
            if(res.status == Status.SUCCESS){
                LogWriter.d(TAG_RETROFIT, "INTEGRAL SUCCESS");
                ResponseIntegral responseIntegral = res.data;
                // With null data or a null list, the previous activity text stays on screen.
                if (responseIntegral == null || responseIntegral.getList() == null)return;
                LogWriter.d(TAG_RETROFIT, "INTEGRAL RESPONSE:"+responseIntegral.toString());
                StringBuffer buffer = new StringBuffer();
                // 将名称中的 "1" 替换为 ":"
                for(ResponseIntegral.IntegralItem item : responseIntegral.getList()) {
                    buffer.append(item.getCredit_name().replace("1", ":"));
                    buffer.append(item.getExtcredit_total());
                    buffer.append(" "); // 加3个空格，否则看上去连在一起
                    buffer.append(" ");
                    buffer.append(" ");
                }
                mActiveView.setText(buffer.toString());
            }else if(res.status == Status.LOADING){//加载中...
                LogWriter.d(TAG_RETROFIT, "INTEGRAL LOADING");
            }else {//ERROR
                LogWriter.d(TAG_RETROFIT, "INTEGRAL ERROR");
            }
        });

        // A successful response replaces the stored whitelist with each item's website, in
        // response order. A null response, an isSuccess of false, or an error all go through
        // onHtmlWhiteListFailed instead.
        mainViewModel.getWhiteListResult().observe(this, (res)->{
            if(res.status == Status.SUCCESS){
                LogWriter.d(TAG_RETROFIT, "HTML_WHITE_LIST SUCCESS");
                ResponseHtmlWhiteList response = res.data;
                if (response == null) {
                    onHtmlWhiteListFailed("response = null");
                } else if (!response.isSuccess()) {
                    onHtmlWhiteListFailed("response isSuccess false");
                } else {
                    LogWriter.d(TAG_RETROFIT, "HTML_WHITE_LIST RESPONSE:"+response.toString());
                    List<String> list = new ArrayList<>();
                    for (ResponseHtmlWhiteList.DataBean.ListBean data : response.getData().getList()) {
                        list.add(data.getWebsite());
                    }
                    SharedUtils.setHtmlWhiteList(list);
                    LogWriter.d(TAG_RETROFIT, "获取网页白名单成功, 向本地更新白名单列表");
                }
            }else if(res.status == Status.LOADING){//加载中...
                LogWriter.d(TAG_RETROFIT, "HTML_WHITE_LIST LOADING");
            }else {//ERROR
                LogWriter.d(TAG_RETROFIT, "HTML_WHITE_LIST ERROR");
                onHtmlWhiteListFailed(res.message);
            }
        });

        mainViewModel.getUpdateResult().observe(this, (res)->{

        });
        mainViewModel.getLoginToken().observe(this, (res)->{
            if(res.status == Status.SUCCESS){
                LogWriter.d(TAG_RETROFIT, "LOGIN_TOKEN SUCCESS");
                //set token
                if(res.data == null)return;
                // The token is stored together with the current time. Integer.parseInt throws
                // NumberFormatException if the expire field is not a decimal integer.
                RetrofitUtils.setUserToken(this, res.data.getToken(), System.currentTimeMillis());
                RetrofitUtils.setTokenExpireTime(this,Integer.parseInt(res.data.getExpire()));
            }else if(res.status == Status.LOADING){//加载中...
                LogWriter.d(TAG_RETROFIT, "LOGIN_TOKEN LOADING");
            }else {//ERROR
                LogWriter.d(TAG_RETROFIT, "LOGIN_TOKEN ERROR" + "=" +res.message);
            }
        });

        mainViewModel.getTestToken().observe(this, (res)->{

        });


        mainViewModel.getToken();
    }


    public BroadcastReceiver netBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            final boolean netChange = ConnectivityManager.CONNECTIVITY_ACTION.equals(action);
        }
    };


    @Override
    public void onPauseRecord() {
    }

    @Override
    public void onStopRecording() {
    }

    @Override
    public void onStartRecording() {
    }

    @Override
    public void onResumeRecord() {
    }

    @Override
    public void onRecording(String minute, String second) {
    }

}
