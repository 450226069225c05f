/*
 * Single entry point the UI uses to trigger app actions. Each method packs its arguments into an
 * android.os.Message and posts it through HandlerUtils: to the main looper for UI work, to the
 * child looper for cancelling and for interaction listening. The object is a lazily created
 * singleton whose constructor also builds a LogicBusDispense. startQRScan, startControl and
 * startHtml5 share one 1000 ms click guard. startListenMyIcomet and outLogin form a pair: the
 * first registers the HTML broadcast and push listening, and the second undoes both and clears
 * HttpConfig's URLs.
 */
package com.cyvivo.idealclass.iml;

import android.app.ActivityOptions;
import android.os.Message;

import com.peldetro.base.utils.HandlerUtils;
import com.peldetro.base.utils.JsonUtils;
import com.peldetro.base.utils.ParameterCache;
import com.cyvivo.idealclass.DsApplication;
import com.cyvivo.idealclass.bean.ControlBean;
import com.cyvivo.idealclass.bean.PcScanResult;
import com.cyvivo.idealclass.bridge.BusMsgConfig;
import com.cyvivo.idealclass.bridge.LogicBusDispense;
import com.cyvivo.idealclass.config.HttpConfig;

import java.util.List;

/**
 * UI调用此类进行事件终极分发
 */
public class LogicBusEvent {
    private static LogicBusEvent sInstance;

    private HandlerUtils mHandlerUtils = null;

    /**
     * Time of the last accepted guarded call, shared by the three guarded methods; 0 lets the
     * first call through.
     */
    private long mClickTime = 0;

    /**
     * Double-checked locking, so only one instance is created even if two threads make the first
     * call at once.
     */
    public static LogicBusEvent getInstance() {
        if (sInstance == null) {
            synchronized (LogicBusEvent.class) {
                if (sInstance == null)
                    sInstance = new LogicBusEvent();
            }
        }
        return sInstance;
    }


    private LogicBusEvent() {
        mHandlerUtils = HandlerUtils.getInstance();
        // A LogicBusDispense is constructed here once per instance, on the first getInstance call,
        // and no reference to it is kept.
        new LogicBusDispense();
    }

    /**
     * 启动二维码扫描
     */
    public void startQRScan() {
        // Example: if a call is accepted at t=0, a call at t=600 is dropped silently and one at
        // t=1000 passes; mClickTime changes only on accepted calls.
        if ( System.currentTimeMillis() - mClickTime < 1000)   return;

        mHandlerUtils.sendMainLooperMsg(BusMsgConfig.START_QR_SCAN);
        mClickTime = System.currentTimeMillis();
    }

    /**
     * 起其他applications
     */
    public void startControl(ControlBean bean) {
        if ( System.currentTimeMillis() - mClickTime < 1000)   return;

        // The options travel through ParameterCache; the Message carries only the package name in
        // obj and the type in arg1.
        ParameterCache.getInstance().setControlOptions(bean.getOptions());

        Message msg = Message.obtain();
        msg.what = BusMsgConfig.START_CONTROL_BEAN;
        msg.obj = bean.getOpenAppPackage();
        msg.arg1 = bean.getType();
        mHandlerUtils.sendMainLooperMsg(msg);
        mClickTime = System.currentTimeMillis();
    }

    /**
     * 处理PC扫码结果
     */
    public boolean doPcSanResult(String content) {
        // DO_PC_SAN_RESULT is posted whatever the parse result is.
        Message msg = Message.obtain();
        msg.what = BusMsgConfig.DO_PC_SAN_RESULT;
        msg.obj = content;
        mHandlerUtils.sendMainLooperMsg(msg);
        PcScanResult result = new JsonUtils<PcScanResult>().parse(content, PcScanResult.class);
        // True only when parsing gives a non-null result whose isCanUse is true.
        return !(result == null || !result.isCanUse());
    }

    /**
     * 启动消息监听
     */
    public void startListenMyIcomet() {
        // The broadcast receiver is registered before push listening starts, and then
        // START_LISTEN_ICOMET is posted; outLogin undoes the first two steps.
        DsApplication.getDsInstance().getReceiver().registerHtmlBroadcast();
        DsApplication.getDsInstance().listenIComet();   //开启收听通知
        mHandlerUtils.sendMainLooperMsg(BusMsgConfig.START_LISTEN_ICOMET);
    }

    /**
     * 初始化tbs
     */
    public void initTbs() {
        mHandlerUtils.sendMainLooperMsg(BusMsgConfig.INIT_TBS);
    }

    /**
     * 发起升级通知
     *
     * @param version 版本信息
     */
    public void updateApp(String version) {
        Message msg = Message.obtain();
        msg.what = BusMsgConfig.UPDATE_APP;
        msg.obj = version;
        mHandlerUtils.sendMainLooperMsg(msg);
    }

    /**
     * 启动/切换html5
     */
    public void startHtml5(String url, ActivityOptions option) {
        if ( System.currentTimeMillis() - mClickTime < 1000)   return;

        // The option goes through ParameterCache and the url through obj; because the guard is
        // shared, a call within 1 s of a QR scan or control start is also dropped.
        ParameterCache.getInstance().setHtmlOptions(option);
        Message msg = Message.obtain();
        msg.what = BusMsgConfig.START_HTML5;
        msg.obj = url;
        mHandlerUtils.sendMainLooperMsg(msg);
        mClickTime = System.currentTimeMillis();
    }

    /**
     * 清除掉Activity返回到最新
     */
    public void clearTask() {
        mHandlerUtils.sendMainLooperMsg(BusMsgConfig.CLEAR_TASK);
    }

    /**
     * 进行登录
     */
    public void doLogin() {
        mHandlerUtils.sendMainLooperMsg(BusMsgConfig.DO_LOGIN);
    }

    /**
     * 打开登录对话框
     */
    public void startLoginDialog() {
        mHandlerUtils.sendMainLooperMsg(BusMsgConfig.START_LOGIN_DIALOG);
    }

    /**
     * 取消登录
     */
    public void closeLogin() {
        mHandlerUtils.sendMainLooperMsg(BusMsgConfig.CLOSE_LOGIN);
    }

    /**
     * 退出登录
     */
    public void outLogin(boolean isOut) {
        // Order: stop the broadcast and push listeners, drop the URLs, then post OUT_LOGIN
        // carrying isOut as a boxed Boolean.
        DsApplication.getDsInstance().getReceiver().unregisterHtmlBroadcast();
        DsApplication.getDsInstance().clearIComet();  //关闭收听
        HttpConfig.clearAll();

        Message msg = Message.obtain();
        msg.what = BusMsgConfig.OUT_LOGIN;
        msg.obj = isOut;
        mHandlerUtils.sendMainLooperMsg(msg);
    }

    /**
     * 通知子线程取消所有操作
     */
    public void cancelAll(boolean isRecycle) {
        // Goes to the child looper, not the main one, with the flag boxed as a Boolean in obj.
        Message msg = Message.obtain();
        msg.what = BusMsgConfig.CANCEL_ALL;
        msg.obj = isRecycle;
        mHandlerUtils.sendChildLooperMsg(msg);
    }

    /**
     * 开启互动消息监听
     *
     * @param ipList 需要监听的IP地址
     */
    public void startInterAction(List<String> ipList) {
        Message msg = Message.obtain();
        msg.what = BusMsgConfig.START_INTER_ACTION;
        // The list is put in obj as is; ICometListener passes the IPs parsed from a class-start
        // message.
        msg.obj = ipList;
        mHandlerUtils.sendChildLooperMsg(msg);
    }

    /**
     * 关闭所有互动消息监听
     */
    public void stopInterAction() {
        mHandlerUtils.sendChildLooperMsg(BusMsgConfig.STOP_INTER_ACTION);
    }

}
