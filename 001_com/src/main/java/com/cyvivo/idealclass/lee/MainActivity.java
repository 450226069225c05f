/*
 * Hosts the classroom web pages in a Cordova web view and connects them to native features: the
 * screen-capture grant, QR scanning, starting a class and looking up the avatar path. onCreate
 * registers observers on the view model's file-config and study-info results and on two event-bus
 * channels, then requests those results. Class entries from a scan, from the page through
 * startClass, or from study-info rows all go through execStartClass. It Base64-decodes and parses
 * each entry, applies the identity checks, and passes the server list to LogicBusEvent through
 * prepareConnect and connect. mCourseId is set when a row is chosen and is used to open the course
 * page after the mqtt_login_success event reports "success".
 */
package com.cyvivo.idealclass.lee;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.CleanUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.peldetro.base.config.HandlerConfig;
import com.peldetro.base.mod.DispenseRunnable;
import com.peldetro.base.retrofit.model.RefreshToken;
import com.peldetro.base.retrofit.utils.TokenUtils;
import com.peldetro.base.suzhou.AppService;
import com.peldetro.base.suzhou.AvatarPathResult;
import com.peldetro.base.suzhou.FileConfigResult;
import com.peldetro.base.suzhou.HeadersInterceptor;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.ScanStartClassResult;
import com.peldetro.base.suzhou.StudyInfoResult;
import com.peldetro.base.suzhou.UserInfoResult;
import com.peldetro.base.suzhou.adapter.LiveDataCallAdapterFactory;
import com.peldetro.base.ui.BaseCordovaActivity;
import com.peldetro.base.utils.JsonUtils;
import com.peldetro.base.utils.ToastUtils;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.InterActionApi;
import com.cyvivo.icometer.ICometClient;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.iml.LogicBusEvent;
import com.cyvivo.idealclass.utils.DialogUtils;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.ui.suspend.AfterClassToolUtils;
import com.cyvivo.interaction.ui.suspend.StuToolUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.SharePreferenceUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.king.zxing.CameraScan;
import com.king.zxing.CaptureActivity;
import com.lee.cfrscreenrecorder.recorder.RecorderConfig;
import com.lee.retrofit.client.RetrofitClient;
import com.lee.retrofit.interceptor.CookiesInterceptor;
import com.lee.retrofit.interfaces.LinkedMultiValueMap;
import com.lee.retrofit.interfaces.MultiValueMap;
import com.lee.retrofit.model.OkHttpConfig;
import com.lee.retrofit.model.Status;
import com.lee.retrofit.utils.RetrofitUtils;
import com.quavolin.logreport.save.imp.LogWriter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.cordova.x5engine.X5WebView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses appView, appViewModel, cordovaInterface and mLastClickBackTime inherited from
 * BaseCordovaActivity, so the order of setup in onCreate matters for any code that reads them.
 */
public class MainActivity extends BaseCordovaActivity {

    /**
     * Tag that onMessage passes to LogWriter for every web-view event it receives.
     */
    private final static String TAG = "INIT";

    private RelativeLayout container;
    private ProgressBar progressBar;

    /**
     * Created lazily on the first LOADING status of study info and reused for later loads, and
     * nulled in onDestroy after it is dismissed.
     */
    private Dialog progressDialog;
    /**
     * Assigned in registerHandler during onCreate; onDestroy calls clearMemory on it without a
     * null check, so it depends on onCreate having reached registerHandler.
     */
    private DispenseRunnable mDispenseRunnable;

    /**
     * Read from the launching intent's "url" extra; it stays null when there are no extras, and
     * then no page is loaded at start.
     */
    private String url;
    /**
     * Loaded from MMKV in onCreate and dereferenced without null checks in enterTheCoursePage,
     * execStartClass and the ENTER_CLASS handler; identity code "5" selects the branch whose
     * mismatch message asks for the same teacher account.
     */
    private UserInfoResult userInfoResult;
    /**
     * Starts empty so enterTheCoursePage does nothing until a study-info row has supplied a course
     * id.
     */
    private String mCourseId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadConfig();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        //清除缓存
        CleanUtils.cleanInternalCache();
        CleanUtils.cleanExternalCache();


        int color = getResources().getColor(R.color.sz_main_status_color);
        WindowUtils.setWindowBarColor(getWindow(), color);

        container = (RelativeLayout) findViewById(R.id.container);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The Cordova interface is built after the layout is set, and saved state is restored into
        // it only when the activity is recreated.
        cordovaInterface = makeCordovaInterface();
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        // Must run before anything can send REFRESH_TOKEN, CLASS_IS_OVER, SCAN_START_CLASS or
        // ENTER_CLASS messages, because those are handled only by the runnable it creates.
        registerHandler();

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            url = extras.getString("url");
        }

        // Read before the observers below, which use it when they decide who may start a class.
        userInfoResult = MMKVUtils.getUserInfo();

        LogicBusEvent.getInstance().startListenMyIcomet();

        //注册录屏
        initScreenRecorder();

        // 获取教学资源文件的配置信息
        appViewModel.getFileConfigResult().observe(this, resource -> {
            // Only SUCCESS is handled; ERROR and LOADING leave the stored chunk size and
            // extensions untouched.
            if (resource.status == Status.SUCCESS) {
                FileConfigResult fileConfigResult = resource.data;
                if (fileConfigResult != null) {
                    // 保存切片大小
                    MMKVUtils.saveChunkSize(fileConfigResult.getChunkSize());

                    // 保存允许的文件后缀
                    List<String> extensionCodes = new ArrayList<>();
                    // The extension list is iterated without a null check, and the HashSet
                    // collapses duplicates, so two entries with extension "pdf" are stored as one.
                    List<FileConfigResult.Extensions> extensions = fileConfigResult.getExtensions();
                    for (FileConfigResult.Extensions extension : extensions) {
                        extensionCodes.add(extension.getExtension());
                    }
                    MMKVUtils.saveExtensions(new HashSet<>(extensionCodes));
                }
            }
        });
        // Requested after the observer is registered so the result reaches it.
        appViewModel.getFileConfig();

        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }

        // 获取课堂信息
        appViewModel.getStudyInfoResult().observeForever(resource -> {
            // Registered with observeForever, so it is not tied to this activity's lifecycle. On
            // SUCCESS, zero rows shows "course not started", one row starts that class directly,
            // and more rows open a chooser; for example, with three rows and position 2 chosen,
            // the third row's study id, course id and content are used.
            if (resource.status == Status.SUCCESS) {
                DialogUtils.dismissProgressDialog(progressDialog);
                StudyInfoResult studyInfoResult = resource.data;
                if (studyInfoResult != null) {
                    List<StudyInfoResult.Rows> rows = studyInfoResult.getRows();
                    if (rows != null) {
                        if (rows.size() == 0) {
                            ToastUtils.showInfoToast("课程未开始");
                        } else if (rows.size() > 1) {
                            // The chosen row's study id and course id are stored before
                            // execStartClass runs, and the content is passed with isScanQRCode
                            // false, so the class-id check for scanned codes is skipped.
                            DialogUtils.showSelectClassDialog(this, rows, position -> {
                                InterActionApi.id = rows.get(position).getClassroomTeachingStudyId();
                                mCourseId = rows.get(position).getCourseBaseId();
                                // 解析并开始上课
                                execStartClass(rows.get(position).getContent(), false);
                            });
                        } else {
                            InterActionApi.id = rows.get(0).getClassroomTeachingStudyId();
                            mCourseId = rows.get(0).getCourseBaseId();
                            // 解析并开始上课
                            execStartClass(rows.get(0).getContent(), false);
                        }
                    } else {
                        ToastUtils.showInfoToast("课程未开始：" + resource.message);
                    }
                } else {
                    ToastUtils.showInfoToast(resource.message);
                }
            } else if (resource.status == Status.ERROR) {
                DialogUtils.dismissProgressDialog(progressDialog);
                ToastUtils.showInfoToast("获取课堂信息失败");
            } else if (resource.status == Status.LOADING) {
                // Reusing one dialog avoids stacking a new dialog on each LOADING update.
                if (progressDialog == null) {
                    progressDialog = DialogUtils.createProgressDialog(this, getString(R.string.get_class_info_now));
                }
                progressDialog.show();
            }
        });

        // Runs the avatar-path request once per creation; its result only updates MMKV.
        setAvatarPath(this);

        // Each status string is passed to the page's window.saveCurrentCourseId, concatenated
        // directly into the script inside single quotes.
        LiveEventBus.get("interactive_connect_status", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ((X5WebView) appView.getView()).evaluateJavascript("window.saveCurrentCourseId('" + s + "');", null);
            }
        });

        // Only the exact value "success" opens the course page, using whatever mCourseId the last
        // started row set.
        LiveEventBus.get("mqtt_login_success", String.class).observe(this, loginSuccess -> {
            if (loginSuccess.equals("success")) {
                enterTheCoursePage(mCourseId);
            }
        });
    }

    /**
     * Does nothing when the course id is empty or the identity code is "5". The base URL is joined
     * by plain concatenation, so it must end with a slash for the path to attach correctly.
     */
    private void enterTheCoursePage(String mCourseId) {
        if (!mCourseId.isEmpty() && !userInfoResult.getIdentityCode().equals("5")) {
            String url = MMKVUtils.getBaseUrl() + "TeachingPlatform/index.html?loadCordova=true#app/home/courseCenter/courseList/learn/" + mCourseId;
            loadUrl(url);
        }
    }

    @Override
    protected ViewGroup getRootView() {
        return container;
    }

    /**
     * Asks the system for screen-capture permission with request code 99; onActivityResult stores
     * the grant for the recorder.
     */
    private void initScreenRecorder() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 99);

    }


    /**
     * Releases the handler's memory, the progress dialog, the two suspended tool views, the
     * interaction connection and the ICometClient instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mDispenseRunnable.clearMemory();

        // 移除Dialog
        DialogUtils.dismissProgressDialog(progressDialog);
        progressDialog = null;

        //移除浮动按钮
        StuToolUtils.removeSuspendedView();
        StuToolUtils.stop();
        AfterClassToolUtils.removeSuspendedView();
        AfterClassToolUtils.stop();
        //关闭连接
        InterActionApi.stop();
        //关闭冰雹声音播放
        ICometClient.getInstance().recycle();
    }

    /**
     * Passes every result to the Cordova interface first, so plugins see it, then handles this
     * activity's own request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);

        // Code 12 comes from the SCAN_START_CLASS handler; the scanned text is treated as a class
        // entry and checked as a scan.
        if (requestCode == 12) {
            if (resultCode == RESULT_OK && intent != null) {
                String scanResult = CameraScan.parseScanResult(intent);
                if (scanResult != null) {
                    Log.d("rain", "扫码结果: " + scanResult);
                    // 解析并开始上课
                    execStartClass(scanResult, true);
                }
            }
        }

        // Code 102 comes from startScan, and the scanned link opens in WebViewActivity instead of
        // starting a class.
        if (requestCode == 102) {
            if (resultCode == RESULT_OK && intent != null) {
                String scanResult = CameraScan.parseScanResult(intent);
                if (scanResult != null) {
                    Log.d("rain", "扫码结果: " + scanResult);
                    // Inserts the Cordova flag into the link, so "…index.html#app/x" becomes
                    // "…index.html?loadCordova=true#app/x".
                    String replace = scanResult.replace("index.html#", "index.html?loadCordova=true#");
                    JLogUtils.d("扫码返回信息：" + replace);
                    // Only links whose host matches the configured base URL are opened; others
                    // show an invalid-QR toast and stop here.
                    if (!isPlatformUrl(replace)) {
                        ToastUtils.showErrorToast("无效二维码");
                        return;
                    }
                    Intent intent1 = new Intent(MainActivity.this, WebViewActivity.class);
                    intent1.putExtra("url", replace);
                    startActivity(intent1);
                }
            }
        }

        // Code 99 is the screen-capture grant; it is stored only when the user accepts, so a
        // denial stores nothing.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                RecorderConfig.getInstance().setResultCode(resultCode);
                RecorderConfig.getInstance().setResultData(intent);
            }
        }
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Receives Cordova page events and always returns null. Progress events drive the progress
     * bar, and a finished page gets a viewport meta tag injected.
     */
    @Override
    public Object onMessage(String id, Object data) {
        LogWriter.d(TAG, "onMessage id=" + id);
        LogWriter.d(TAG, "onMessage id=" + String.valueOf(data));
        ProgressBar progressBar = getProgressBar();

        switch (id) {

            //获取网页请求进度条值
            case "onProgressChanged":
                // The cast assumes the progress arrives as an Integer; the bar hides at 100 but
                // still receives the value.
                Integer newProgress = (Integer) data;
                if (newProgress == 100 && progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
                break;

            case "onPageStarted":
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;

            case "onPageFinished":
            case "onReceivedError":
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);

                }
                // 加载网页时适配手机分辨率
                if (id.equals("onPageFinished")) {
                    // 自适应
                    int screenWidth = (int) (ScreenUtils.getAppScreenWidth() / ScreenUtils.getScreenDensity());
                    // Example: a 1080 px wide app screen at density 3 gives screenWidth 360, so
                    // targetScale is 360 / 1300, about 0.277, which becomes the viewport's
                    // maximum-scale.
                    float targetScale = (float) screenWidth / 1300;
                    appView.loadUrl(
                            "javascript:var viewPortTag=document.createElement('meta');viewPortTag.id='viewport';viewPortTag.name = 'viewport';viewPortTag.content = 'width=" + screenWidth + "; " +
                                    "initial-scale=1.0; maximum-scale=" + targetScale + "; " +
                                    "user-scalable=1;';" +
                                    " document.getElementsByTagName('head')[0].appendChild(viewPortTag);"
                    );
                }
                break;

            default:
                break;
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on both down and up, but onBackPressed runs only on up, so one
        // press acts once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //返回键抬起时执行返回逻辑
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Web history comes first; with no history left, a second press within 2000 ms exits. For
        // example, a press at t=0 records the time and a press at 1500 ms exits, while a press at
        // 2500 ms only restarts the window.
        if (appView != null && appView.canGoBack()) {
            //cordova 后退
            appView.backHistory();
        } else {
            //2s 内连续点击两次退出软件，退出提醒
            if ((System.currentTimeMillis() - mLastClickBackTime) > 2 * 1000) {
                mLastClickBackTime = System.currentTimeMillis();
                ToastUtils.showInfoToast("再按一次退出");
            } else {
                //释放内存
                super.onBackPressed();
                if (null != mDispenseRunnable) {
                    mDispenseRunnable.clearMemory();
                }
                // Killing the process after clearMemory ends the whole app, not just this
                // activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * 退出web applications
     */
    public void webViewFinish() {
        // Only finishes the activity, unlike the double-back exit, which also kills the process.
        finish();
    }

    /**
     * Returns the "result" extra only when "result_type" is 1; a null intent, missing extras or
     * any other type gives null.
     */
    private String getResult(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return null;
            }

            if (bundle.getInt("result_type") == 1) {
                return bundle.getString("result");
            }
        }
        return null;
    }

    /**
     * Entry point for the page; the entry follows the same path as a single study-info row, with
     * isScanQRCode false.
     */
    public void startClass(String entry) {
        JLogUtils.d("前端调上课：" + entry);

        execStartClass(entry, false);
    }

    /**
     * Decodes the Base64 entry into JSON and requires type "1". Identity "5" must match the
     * entry's id to the user's base id and stores year id and name when present; other users skip
     * the class check unless the entry was scanned. Any exception, such as bad Base64 or a null
     * type, ends in the generic failure toast.
     */
    private void execStartClass(String entry, boolean isScanQRCode) {
        try {
            byte[] decode = Base64.decode(entry, Base64.NO_WRAP);
            // The decoded bytes become text using the platform default charset.
            String url = new String(decode);
            ScanStartClassResult scanStartClassResult = new JsonUtils<ScanStartClassResult>().parse(url, ScanStartClassResult.class);
            if (scanStartClassResult == null) {
                ToastUtils.showErrorToast("无效服务器地址");
            } else if (scanStartClassResult.getType().equals("1")) {
                if (userInfoResult.getIdentityCode().equals("5")) {
                    if (!userInfoResult.getBaseUserId().equals(scanStartClassResult.getId())) {
                        ToastUtils.showErrorToast("请用同一个教师账号上课");
                    } else {
                        String yearId = scanStartClassResult.getYearId();
                        String yearName = scanStartClassResult.getYearName();
                        if (yearId != null) {
                            InteractionApplication.sInstance.setYearId(yearId);
                            JLogUtils.d(yearId);
                        }
                        if (yearName != null) {
                            InteractionApplication.sInstance.setYearName(yearName);
                            JLogUtils.d(yearName);
                        }

                        prepareConnect(scanStartClassResult);
                    }
                } else {
                    if (!isScanQRCode) {
                        prepareConnect(scanStartClassResult);
                    } else {
                        if (!userInfoResult.getClassId().equals(scanStartClassResult.getClass_id())) {
                            ToastUtils.showErrorToast("非所在班级二维码");
                        } else {
                            prepareConnect(scanStartClassResult);
                        }
                    }
                }
            } else {
                ToastUtils.showErrorToast("非互动课堂二维码");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showErrorToast("扫描二维码上课失败");
        }
    }

    /**
     * Nothing happens when the entry has no id; otherwise the login name and a fixed password are
     * stored before connecting to the entry's IP list.
     */
    private void prepareConnect(ScanStartClassResult scanStartClassResult) {
        if (scanStartClassResult.getId() != null) {
            ArrayList<String> IP = scanStartClassResult.getIP();
            SharePreferenceUtils.getInstance(this).setLoginUserName(userInfoResult.getLoginName());
            SharePreferenceUtils.getInstance(this).setLoginUserPsw("123456");
            connect(IP);
        }
    }

    /**
     * Hands the server IP list to LogicBusEvent, which starts the interaction session.
     */
    private void connect(ArrayList<String> ips) {
        LogicBusEvent.getInstance().startInterAction(ips);
    }

    /**
     * Builds the runnable kept in mDispenseRunnable. A refreshed token is saved with its expiry,
     * class over stops the interaction, scan opens the scanner with code 12, and enter-class
     * requests study info.
     */
    private void registerHandler() {
        // The ids returned by initMsgIds must match the cases below. For REFRESH_TOKEN, obj must
        // be a RefreshToken.
        mDispenseRunnable = new DispenseRunnable() {
            @Override
            protected ArrayList<Integer> initMsgIds() {
                ArrayList<Integer> msgIds = new ArrayList<>();
                msgIds.add(HandlerConfig.REFRESH_TOKEN);
                msgIds.add(HandlerConfig.CLASS_IS_OVER);
                msgIds.add(HandlerConfig.SCAN_START_CLASS);
                msgIds.add(HandlerConfig.ENTER_CLASS);
                return msgIds;
            }

            @Override
            protected void runByMessage(Message msg) {
                switch (msg.what) {
                    case HandlerConfig.REFRESH_TOKEN:
                        //token 刷新成功的回调
                        RefreshToken refreshToken = (RefreshToken) msg.obj;
                        saveToken(refreshToken.getToken(), refreshToken.getExpire());
                        break;
                    case HandlerConfig.CLASS_IS_OVER:
                        LogicBusEvent.getInstance().stopInterAction();
                        break;
                    case HandlerConfig.SCAN_START_CLASS:
                        //打开扫码界面
                        Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                        // CLEAR_TOP removes any activities above an existing scanner instance in
                        // the task before it is shown.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 12);
                        break;
                    case HandlerConfig.ENTER_CLASS:
                        // Passes true for identity code "5"; the result is delivered to the
                        // study-info observer registered in onCreate.
                        appViewModel.getStudyInfo(userInfoResult.getIdentityCode().equals("5"));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Configures the shared RetrofitClient with the base URL, a LiveData call adapter, and cookie
     * and header interceptors, then calls getAvatarPath asynchronously. Only a body with status
     * 200 saves its data; a null body, another status or a failed call saves an empty string.
     */
    public void setAvatarPath(final Context mContext) {
        RetrofitClient.getInstance()
                .setBaseUrl(MMKVUtils.getBaseUrl())
                .setCallAdapterFactory(LiveDataCallAdapterFactory.create())
                .setOkHttpClient(new OkHttpConfig.Builder(mContext)
                        .setAddInterceptor(new CookiesInterceptor(mContext), new HeadersInterceptor() {
                            @Override
                            public MultiValueMap<String, String> buildHeaders() {
                                // Built for each request: every stored cookie becomes its own
                                // Cookie header, while Authorization and UA are set and replace
                                // any earlier value.
                                MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();
                                HashSet<String> cookies = (HashSet<String>) RetrofitUtils.getUserCookies(mContext);
                                if (cookies != null) {
                                    for (String cookie : cookies) {
                                        headers.add("Cookie", cookie);
                                    }
                                }
                                headers.set("Authorization", TokenUtils.getToken(mContext, RetrofitUtils.getUserToken(mContext)));
                                headers.set("UA", "idealclass");
                                return headers;
                            }
                        }).build())
                .createService(AppService.class)
                .getAvatarPath()
                .enqueue(new Callback<AvatarPathResult>() {
                    @Override
                    public void onResponse(Call<AvatarPathResult> call, Response<AvatarPathResult> response) {
                        AvatarPathResult avatarPathResult = response.body();
                        if (avatarPathResult != null) {
                            if (avatarPathResult.getStatus() == 200) {
                                MMKVUtils.saveAvatarPath(avatarPathResult.getData());
                                JLogUtils.d("得到头像文件地址: " + MMKVUtils.getAvatarPath());
                            } else {
                                MMKVUtils.saveAvatarPath("");
                                JLogUtils.d("code != 200, 未得到头像文件地址");
                            }
                        } else {
                            MMKVUtils.saveAvatarPath("");
                            JLogUtils.d("返回数据异常, 未得到头像文件地址");
                        }
                    }

                    @Override
                    public void onFailure(Call<AvatarPathResult> call, Throwable t) {
                        MMKVUtils.saveAvatarPath("");
                        JLogUtils.d("接口调用失败, 未得到头像文件地址");
                    }
                });
    }

    /**
     * Accepts only http or https links whose host equals the base URL's host, ignoring case; port
     * and path are not compared, so the same host on another port still passes.
     */
    private boolean isPlatformUrl(String target) {
        Uri targetUri = Uri.parse(target);
        Uri baseUri = Uri.parse(MMKVUtils.getBaseUrl());
        String scheme = targetUri.getScheme();
        String host = targetUri.getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(baseUri.getHost());
    }

    /**
     * Opens the scanner with code 102; onActivityResult checks the scanned link against the base
     * host and opens it in WebViewActivity.
     */
    public void startScan() {
        Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 102);
    }
}
