/*
 * Turns the outcome of a Paho MQTT asynchronous call into an EventBus event. Each listener is
 * built with a Bundle that describes one request, and the bundle's "action" string picks which
 * response type is posted: result code 1 from onSuccess and 0 from onFailure. On failure, a
 * positive "number" in the bundle takes priority over the action. Instead of posting a failure
 * event, it schedules a delayed republish of the stored message and topic, with one fewer retry.
 */
package com.cyvivo.interaction.mqtt;

import android.os.Bundle;

import com.peldetro.base.utils.HandlerUtils;
import com.cyvivo.interaction.model.ResponseConnect;
import com.cyvivo.interaction.model.ResponseDisconnect;
import com.cyvivo.interaction.model.ResponsePublish;
import com.cyvivo.interaction.model.ResponseSubscribe;
import com.cyvivo.interaction.model.ResponseUnsubscribe;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.ServiceUtils;

import de.greenrobot.event.EventBus;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**********************************
 * MQTT连接监听类
 **********************************/

public class ActionListener implements IMqttActionListener {

    // 存放操作的信息, 包括具体的请求动作, 主题信息, 消息和重试次数
    private Bundle mBundle = null;

    /**
     * The bundle is read on every callback, so it must contain an "action" string. onSuccess reads
     * "topic" and "message" only in the branches that need them.
     */
    public ActionListener(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {

        String action = mBundle.getString("action");
        JLogUtils.d("action:" + action + "操作成功");

        // An action other than the five listed posts nothing.
        if (action.equals("CONNECT")) {
            // 请求连接成功
            EventBus.getDefault().post(new ResponseConnect(1));
        } else if (action.equals("DISCONNECT")) {
            // 请求断开连接成功
            EventBus.getDefault().post(new ResponseDisconnect(1));
        } else if (action.equals("SUBSCRIBE")) {
            // 请求订阅主题成功
            EventBus.getDefault().post(new ResponseSubscribe(1, mBundle.getString("topic")));
        } else if (action.equals("PUBLISH")) {
            // 请求发送消息成功
            EventBus.getDefault().post(new ResponsePublish(
                    1,
                    mBundle.getString("topic"),
                    mBundle.getString("message")));
        } else if (action.equals("UNSUBSCRIBE")) {
            // 请求解订阅主题成功
            EventBus.getDefault().post(new ResponseUnsubscribe(1, mBundle.getString("topic")));
        }
    }

    @Override
    public void onFailure(IMqttToken token, Throwable exception) {
        String action = mBundle.getString("action");
        final String message = mBundle.getString("message");
        final String topic = mBundle.getString("topic");
        // The count is wrapped in a one-element array so the anonymous Runnable below can
        // decrement it. Bundle.getInt yields 0 when the key is absent, which skips the retry path.
        final int[] number = {mBundle.getInt("number")};
        JLogUtils.d("action:" + action  + "操作失败, "+"错误信息:" + (exception==null?"MQTT未知错误": exception.getMessage()) +", 主题: "+topic +", 消息: " +message);

        // Retries always go through ServiceUtils.publish, whatever the action was, and no failure
        // event is posted on this path. Example: with number 2, the Runnable lowers it to 1 and
        // republishes with 1 as the remaining count.
        if (number[0] > 0) {
            // 还有剩余重试次数时, 延迟后重新发送消息
            HandlerUtils.getInstance().runDelayed(new Runnable() {
                @Override
                public void run() {
                    number[0]--;
                    ServiceUtils.publish(number[0], message, topic);
                    JLogUtils.d("MQTT消息发送剩余重试次数:" + number[0]);
                }
            }, 100);
        } else if (action.equals("CONNECT")) {
            // 请求连接失败
            EventBus.getDefault().post(new ResponseConnect(0));
        } else if (action.equals("DISCONNECT")) {
            // 请求断开连接失败
            EventBus.getDefault().post(new ResponseDisconnect(0));
        } else if (action.equals("SUBSCRIBE")) {
            // 请求订阅主题失败
            EventBus.getDefault().post(new ResponseSubscribe(0, mBundle.getString("topic")));
        } else if (action.equals("PUBLISH")) {
            // 请求发送消息失败
            EventBus.getDefault().post(new ResponsePublish(
                    0,
                    mBundle.getString("topic"),
                    mBundle.getString("message")));
        } else if (action.equals("UNSUBSCRIBE")) {
            // 请求解除订阅主题失败
            EventBus.getDefault().post(new ResponseUnsubscribe(0, mBundle.getString("topic")));
        }
    }

}
