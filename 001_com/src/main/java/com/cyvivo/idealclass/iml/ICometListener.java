/*
 * Receives Messages for the three ids listed in initMsgIds and handles them by what: class start
 * or end notices, a notice that the account logged in elsewhere, and scan-login results. A valid
 * class start tells LogicBusEvent to begin interaction listening on the IPs it carries and caches
 * the raw message in the application. An end-of-class notice stops that listening and clears the
 * cache. A login-elsewhere notice shows a warning and logs the user out through
 * LogicBusEvent.outLogin(false).
 */
package com.cyvivo.idealclass.iml;

import android.os.Message;
import android.util.Base64;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.mod.DispenseRunnable;
import com.peldetro.base.utils.HandlerUtils;
import com.peldetro.base.utils.JsonUtils;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.bean.StartClass;
import com.cyvivo.idealclass.config.HandlerConfig;
import com.quavolin.logreport.save.imp.LogWriter;

import java.util.ArrayList;

/**
 * icomet接收处理
 */
public class ICometListener extends DispenseRunnable {
    private static String TAG = "IComet";

    /**
     * Holds the last class-start JSON that was acted on; it starts empty, so the first message
     * never matches it.
     */
    private String mCache = "";  //防止接收重复消息

    /**
     * Set in initMsgIds; onInteractiveMsg calls equals on it for every non-null class message, so
     * it must be set before any such message arrives.
     */
    private String mIsOver;

    public ICometListener() {
    }

    @Override
    protected ArrayList<Integer> initMsgIds() {
        // The end-of-class marker is the Base64-decoded bytes of a fixed literal, turned into a
        // String with the platform default charset.
        byte[] s = Base64.decode("classisover".getBytes(), Base64.DEFAULT);
        String ws = new String(s);
        mIsOver = ws;
        ArrayList<Integer> list = new ArrayList<>();
        list.add(HandlerConfig.ICOMET_CLASS_MSG);
        list.add(HandlerConfig.ICOMET_LOGIN_MSG);
        list.add(HandlerConfig.ICOMET_SCAN_MSG);
        return list;
    }

    @Override
    protected void runByMessage(Message message) {
        switch (message.what) {
            case HandlerConfig.ICOMET_CLASS_MSG:
                onInteractiveMsg((String) message.obj);
                break;
            case HandlerConfig.ICOMET_LOGIN_MSG:  //接收另一端登录
                ToastUtils.showInfoToast(BaseApplication.getContext().getString(R.string.only_login_warring));
                LogWriter.d(TAG, "接收到下线通知");
                LogicBusEvent.getInstance().outLogin(false);
                break;
            case HandlerConfig.ICOMET_SCAN_MSG:
                // Reads the result from the Message's Bundle under "isSuccess" and "msg"; a
                // missing "isSuccess" reads as false.
                boolean isSuccess = message.getData().getBoolean("isSuccess");
                String err = message.getData().getString("msg");

                String msg;
                if (isSuccess) {
                    msg = "扫码登录成功";
                } else {
                    msg = "扫码登录失败:" + err;
                }
                LogWriter.d(TAG, msg);
                if (isSuccess) {
                    ToastUtils.showSuccessToast(msg);
                } else {
                    ToastUtils.showWarningToast(msg);
                }
                break;
        }
    }

    private void onInteractiveMsg(String msg) {
        if (!mCache.equals(msg))  //排除重复消息
            LogWriter.d(TAG, "onInteractiveMsg:" + msg);
        StartClass startClass = null;
        // A null obj counts as end of class, just like the marker.
        if (msg == null || mIsOver.equals(msg)) {  //下课信息
            LogWriter.d(TAG, "下课信息");
            LogicBusEvent.getInstance().stopInterAction();
            // After stopping interaction, NET_SUCCESS is posted to the main looper and the cached
            // message in the application is cleared.
            HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.NET_SUCCESS);
            BaseApplication.getInstance().setCatchIcoMet(null);
            return;
        } else {
            // An empty string skips parsing; startClass stays null, so the method then does
            // nothing.
            if (!(msg.equals("")))
                startClass = new JsonUtils<StartClass>().parse(msg, StartClass.class);
        }
        if (startClass != null) {
            // An idle class returns before listening starts and before caching, so the previous
            // cache stays.
            if (startClass.isNullClass()) return;  //空闲课程为直接去掉

            LogicBusEvent.getInstance().startInterAction(startClass.getIp());
            // The cache is updated only after a real class start.
            mCache = msg;
            BaseApplication.getInstance().setCatchIcoMet(mCache);
        }
    }
}
