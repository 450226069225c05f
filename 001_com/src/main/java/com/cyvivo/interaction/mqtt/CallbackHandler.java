/*
 * Receives every MQTT message for the client, decodes it to a JSON string and routes it by its
 * code field. While GlobalConfig.sIsReConnect is set, only code 0 login responses are acted on:
 * they update stored user info when logging in locally and are posted on EventBus, while all other
 * messages are cached through MessageUtils. Otherwise, code 0 responses are parsed and then the
 * cached message list they carry is replayed, and other messages are parsed directly. A lost
 * connection is reported as a ConnectionLost event, and code 1000 messages also set the
 * application's codec type.
 */
package com.cyvivo.interaction.mqtt;

import android.content.Context;

import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;
import com.peldetro.base.utils.SharedUtils;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.model.CacheMsg;
import com.cyvivo.interaction.model.Code;
import com.cyvivo.interaction.model.ConnectionLost;
import com.cyvivo.interaction.model.DispatchCacheMsg;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.model.ResponseLoginTchr;
import com.cyvivo.interaction.model.ResponseType;
import com.cyvivo.interaction.ui.suspend.StuToolUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.MessageUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.pushscreen.model.CodecType;
import com.quavolin.logreport.save.imp.LogWriter;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**********************************
 * MQTT监听类
 **********************************/

public class CallbackHandler implements MqttCallback {

    /**
     * Used only to show the teacher's screen paint tool after a login response that carries no
     * cached messages.
     */
    private Context mContext = null;

    public CallbackHandler(Context context) {
        mContext = context;
    }

    @Override
    public void connectionLost(Throwable cause) {
        EventBus.getDefault().post(new ConnectionLost());
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        // The payload bytes are decoded with the platform default charset.
        String msg = new String(message.getPayload());
        JLogUtils.d("接收到主题为:" + topic + "的消息");
        JLogUtils.json(msg);
        // Locking on the class object serializes handling across all CallbackHandler instances, so
        // the cache, parse and replay steps of different messages never run inside handleMsg at
        // the same time.
        synchronized (CallbackHandler.class) {
            handleMsg(msg);
        }
    }

    /*
     * 处理消息
     */
    private void handleMsg(String msg) {
        // In this mode a code 0 message is treated as a login response. Res 1 with type 1 is a
        // teacher login, and res 1 with any other type is a student login. Any other res is posted
        // as a student response without touching stored user info.
        if (GlobalConfig.sIsReConnect) {
            Code baseCode = new JsonUtils<Code>().parse(msg, Code.class);
            if (baseCode.getCode() == 0) {
                ResponseType baseType = new JsonUtils<ResponseType>().parse(msg, ResponseType.class);
                if (baseType.getRes() == 1) {
                    if (baseType.getType() == 1) {
                        ResponseLoginTchr responseLoginTchr = new JsonUtils<ResponseLoginTchr>().parse(msg, ResponseLoginTchr.class);
                        if (SharedUtils.isLocalLogin()) {
                            UserInfoResult userInfoResult = MMKVUtils.getUserInfo();
                            // Teacher logins store identity code "5"; student logins below store
                            // "6".
                            userInfoResult.setIdentityCode("5");
                            userInfoResult.setBaseUserId(responseLoginTchr.getPersonid());
                            userInfoResult.setUserName(responseLoginTchr.getName());
                            MMKVUtils.saveUserInfo(userInfoResult);
                        }
                        EventBus.getDefault().post(responseLoginTchr);
                    } else {
                        ResponseLoginStu responseLoginStu = new JsonUtils<ResponseLoginStu>().parse(msg, ResponseLoginStu.class);
                        if (SharedUtils.isLocalLogin()) {
                            UserInfoResult userInfoResult = MMKVUtils.getUserInfo();
                            userInfoResult.setIdentityCode("6");
                            userInfoResult.setBaseUserId(responseLoginStu.getPersonid());
                            userInfoResult.setUserName(responseLoginStu.getName());
                            MMKVUtils.saveUserInfo(userInfoResult);
                        }
                        EventBus.getDefault().post(responseLoginStu);
                    }
                } else {
                    ResponseLoginStu responseLoginStu = new JsonUtils<ResponseLoginStu>().parse(msg, ResponseLoginStu.class);
                    EventBus.getDefault().post(responseLoginStu);
                }
            } else {
                //其他消息先缓存
                MessageUtils.cacheMessage(msg);
            }
        } else {
            Code baseCode = new JsonUtils<Code>().parse(msg, Code.class);
            if (baseCode.getCode() == 0) {
                ResponseType baseType = new JsonUtils<ResponseType>().parse(msg, ResponseType.class);
                // Type 1 messages are parsed as received. Other types are first parsed into
                // ResponseLoginStu and serialized back to a string before parsing.
                if (baseType.getType() == 1) {
                    MessageUtils.parseMessage(msg);
                } else {
                    ResponseLoginStu responseLoginStu = new JsonUtils<ResponseLoginStu>().parse(msg, ResponseLoginStu.class);
                    MessageUtils.parseMessage(new JsonUtils<ResponseLoginStu>().parse(responseLoginStu));
                }
                // The same message is read again as DispatchCacheMsg. Its list holds cached
                // messages, which are replayed in list order after the login response itself has
                // been parsed.
                DispatchCacheMsg dispatchCacheMsg = new JsonUtils<DispatchCacheMsg>().parse(msg, DispatchCacheMsg.class);
                List<CacheMsg> cacheMsgs = dispatchCacheMsg.getMsgList();
                int size = cacheMsgs.size();
                // 消息列表为空，说明没有缓存消息，直接显示画图工具
                if (size == 0 && SharedUtils.isLocalLogin()) {
                    // User type 1 shows the teacher paint tool through ServiceUtils; any other
                    // type shows the student tool.
                    if (1 == GlobalConfig.sApplication.getUserType()) {
                        ServiceUtils.showScreenPaint(mContext);
                    } else {
                        StuToolUtils.showScreenPaint();
                    }
                }
                for (int i = 0; i < size; i++) {
                    MessageUtils.parseMessage(cacheMsgs.get(i).getMsg());
                }
            } else {
                //其他消息直接解析
                MessageUtils.parseMessage(msg);
            }
        }


        // This check runs after either branch, so a code 1000 message has already been cached or
        // parsed above before its codec type is applied.
        Code code = new JsonUtils<Code>().parse(msg, Code.class);
        if (code.getCode() == 1000) {
            CodecType codecType = new JsonUtils<CodecType>().parse(msg, CodecType.class);
            LogWriter.d("解码器返回值:", "type=" + codecType.type + ":0-google,1-MTK,2-AVC,3-Bitmap");
            InteractionApplication.sInstance.setCodecType(codecType.type);
        }
    }

}
