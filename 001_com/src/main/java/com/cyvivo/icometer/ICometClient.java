/*
 * Holds one shared client that runs an interactive-message listener thread and a single-login
 * watcher thread, and that sends a scan-to-log-in request for a PC. Each result goes to the
 * registered CallBackMsg. When no callback is set, the result goes instead to a main-looper
 * Message tagged with a HandlerConfig code. Starting either listener first stops and drops the
 * thread already held for it. recycle stops both threads and clears the shared instance. The scan
 * login parses the scanned JSON, checks it against the logged-in user's host, then posts that
 * user's credentials.
 */
package com.cyvivo.icometer;

import android.os.Bundle;
import android.os.Message;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.http.OnJsonResponse;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.utils.BaseNoHttpUtil;
import com.peldetro.base.utils.HandlerUtils;
import com.peldetro.base.utils.JsonUtils;
import com.cyvivo.icometer.config.HandlerConfig;
import com.cyvivo.icometer.iml.CallBackMsg;
import com.cyvivo.icometer.iml.InteractiveListener;
import com.cyvivo.icometer.iml.OnlyLoginListener;
import com.cyvivo.icometer.mod.LoginContent;
import com.cyvivo.icometer.mod.PcScanResult;
import com.cyvivo.icometer.thread.InteractiveThread;
import com.cyvivo.icometer.thread.OnlyOneLoginThread;
import com.quavolin.logreport.save.imp.LogWriter;

public class ICometClient {
    private static final int TIME_OUT=15000;
    /**
     * Created lazily by getInstance and set back to null by recycle.
     */
    private static ICometClient mInstance;
    private InteractiveThread mInteractiveThread;
    private OnlyOneLoginThread mOnlyOneLoginThread;
    /**
     * Optional receiver. While it is null, every result below falls back to a main-looper Message
     * instead.
     */
    private CallBackMsg mCallBackMsg;
    private String TAG="IComet";

    private ICometClient(){

    }

    /**
     * After recycle this builds a new instance whose callback is null, so setCallBackMsg has to be
     * called again.
     */
    public static ICometClient getInstance(){
        if(mInstance==null){
            mInstance=new ICometClient();
        }
        return mInstance;
    }

    public void setCallBackMsg(CallBackMsg backMsg){
        mCallBackMsg = backMsg;
    }

    /**
     * The old thread is stopped before it is replaced, so two listeners never forward the same
     * stream at once.
     */
    public void startICometListen(){
        if(mInteractiveThread!=null){
            mInteractiveThread.stopRun();
            mInteractiveThread=null;
        }

        mInteractiveThread=new InteractiveThread(new InteractiveListener() {
            @Override
            public void onInteractiveMsg(String msg) {
                if(mCallBackMsg!=null){
                    mCallBackMsg.onInteractiveMsg(msg);
                }else {
                    // 没有回调时，交互消息转发到主线程
                    Message message = Message.obtain();
                    message.what = HandlerConfig.ICOMET_CLASS_MSG;
                    message.obj = msg;
                    HandlerUtils.getInstance().sendMainLooperMsg(message);
                }
            }
        });
    }

    /**
     * On a change of MAC, meaning a login from elsewhere, this notifies the callback or posts the
     * bare ICOMET_LOGIN_MSG code with no payload.
     */
    public void doOnlyLogin(){
        if(mOnlyOneLoginThread!=null){
            mOnlyOneLoginThread.stopRun();
            mOnlyOneLoginThread=null;
        }

        mOnlyOneLoginThread=new OnlyOneLoginThread(new OnlyLoginListener() {
            @Override
            public void onMacChange() {
                LogWriter.d(TAG,"其他地点登陆");
                if(mCallBackMsg!=null){
                    mCallBackMsg.onOnlyLoginMacChange();
                }else {
                    HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.ICOMET_LOGIN_MSG);
                }
            }
        });
    }

    /**
     * Needs a current UserBean from the application. The result argument is the scanned JSON text
     * that is parsed into PcScanResult.
     */
    public void doPcScanLogin(String result){
        UserBean mUserBean= BaseApplication.getInstance().getUserBean();
        String mIpAddress=mUserBean.getHost();
        LogWriter.d(TAG,"PcScanResult :"+result+",mIpAddress:"+mIpAddress);

        JsonUtils jsonUtils=new JsonUtils();
        PcScanResult mPcScanResult=(PcScanResult)jsonUtils.parse(result,PcScanResult.class);
        // A null parse result means the JSON failed to parse. A scan whose server address does not
        // match the user's host is also refused with isSuccess false.
        if(mPcScanResult==null||!mPcScanResult.isRightAddress(mIpAddress)){
            if(mCallBackMsg!=null){
                mCallBackMsg.onPcScanFinish(false,"非同一服务器用户");
            }else {
                Bundle bundle=new Bundle();
                bundle.putBoolean("isSuccess",false);
                bundle.putString("msg","非同一服务器用户");
                Message message=Message.obtain();
                message.what=HandlerConfig.ICOMET_SCAN_MSG;
                message.setData(bundle);
                HandlerUtils.getInstance().sendMainLooperMsg(message);
            }
            return;
        }

        // LoginContent turns the stored login name and password into JSON, and getIcometPcscan
        // combines that JSON with the host to build the request URL.
        String url= mPcScanResult.getIcometPcscan(mIpAddress,new LoginContent()
                .setUser(mUserBean.getLogin_name())
                .setPwd(mUserBean.getPass_word())
                .getJson());

        // On success, the response text is passed on as msg with isSuccess true. On failure, the
        // error text is passed on with isSuccess false. Both outcomes use the same ICOMET_SCAN_MSG
        // Bundle keys as the refusal above.
        BaseNoHttpUtil.getInstance().httpTryPostRequest(url, new OnJsonResponse() {
            @Override
            protected void onSuccess(String response) {
                if(mCallBackMsg!=null){
                    mCallBackMsg.onPcScanFinish(true,response);
                }else {
                    Bundle bundle=new Bundle();
                    bundle.putBoolean("isSuccess",true);
                    bundle.putString("msg",response);
                    Message message=Message.obtain();
                    message.what=HandlerConfig.ICOMET_SCAN_MSG;
                    message.setData(bundle);
                    HandlerUtils.getInstance().sendMainLooperMsg(message);
                }
            }

            @Override
            protected void onFailed(String error) {
                if(mCallBackMsg!=null){
                    mCallBackMsg.onPcScanFinish(false,error);
                }else {
                    Bundle bundle=new Bundle();
                    bundle.putBoolean("isSuccess",false);
                    bundle.putString("msg",error);
                    Message message=Message.obtain();
                    message.what=HandlerConfig.ICOMET_SCAN_MSG;
                    message.setData(bundle);
                    HandlerUtils.getInstance().sendMainLooperMsg(message);
                }
            }
        },3000);
    }

    /**
     * Stops both threads before clearing the instance, so that no listener keeps a reference to a
     * discarded client.
     */
    public void recycle(){
        if(mInteractiveThread!=null){
            mInteractiveThread.stopRun();
            mInteractiveThread=null;
        }

        if(mOnlyOneLoginThread!=null){
            mOnlyOneLoginThread.stopRun();
            mOnlyOneLoginThread=null;
        }

        mInstance=null;
    }

    /**
     * Null returns an empty string. Otherwise every bracket is removed, so ["a","b"] becomes
     * "a","b", and any nested brackets are removed as well.
     */
    private String formatJson(String jsonConfig){
        if(jsonConfig==null){
            return "";
        }

        if(jsonConfig.contains("[")){
            return deleteCharString(deleteCharString(jsonConfig,'['),']');
        }else {
            return jsonConfig;
        }
    }

    /**
     * Repeatedly finds the first match and deletes it until indexOf returns -1. For example,
     * "x[y[z" with '[' becomes "xy[z" and then "xyz".
     */
    private String deleteCharString(String sourceString, char chElemData) {
        String str=""+chElemData;
        StringBuffer sb = new StringBuffer(sourceString);
        int pos;
        do {
            pos = sb.indexOf(str);
            if (pos != -1) sb.deleteCharAt(pos);
        }
        while (pos != -1);
        return sb.toString();
    }

    /**
     * Returns true only when the JSON parses and isCanUse reports true. Unlike doPcScanLogin, this
     * check does not compare the address with the user's host.
     */
    public boolean canUseLogin(String result){
        JsonUtils jsonUtils=new JsonUtils();
        PcScanResult mPcScanResult=(PcScanResult)jsonUtils.parse(result,PcScanResult.class);
        if(mPcScanResult==null){
            return false;
        }

        return mPcScanResult.isCanUse();
    }
}
