/*
 * Drives BackgroundService by starting it with intents whose extras hold an "action" string plus
 * that action's arguments, covering connection, login, subscriptions, publishing, overlay views
 * and stop. Publishing can also go straight to GlobalConfig.sAndroidClient. publish(message,
 * topic) and publish(flag, message, topic) queue into a shared list that one worker thread drains
 * in order, while publish(message, topic, qos) sends at once. isServiceRunning checks the
 * running-service list for a class name.
 */
package com.cyvivo.interaction.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.MessageModel;
import com.cyvivo.interaction.mqtt.ActionListener;
import com.cyvivo.interaction.service.BackgroundService;
import com.cyvivo.interaction.ui.suspend.AfterClassToolUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceUtils {

	/**
	 * Pending messages, guarded by the ServiceUtils.class lock; the head entry is removed only
	 * after its publish call returns.
	 */
	private static ArrayList<MessageModel> sMessageModels = new ArrayList<>();

	/**
	 * True while a worker thread drains the queue; publish sets it and the worker clears it, both
	 * under the class lock.
	 */
	private static volatile boolean isRunning = false;

	// 连接到服务器上
	public static void connect(Context context, String host, int port, String clientId) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "CONNECT");
		bundle.putString("server", host);
		bundle.putInt("port", port);
		bundle.putString("client_id", clientId);
		start(context, bundle);
	}

	// 调用登录接口
	public static void login(Context context, ArrayList<String> topics) {
		Bundle bundle = new Bundle();
		UserInfoResult userInfoResult = MMKVUtils.getUserInfo();
		bundle.putString("action", "LOGIN");
		bundle.putStringArrayList("ipList", topics);
		bundle.putString("username", userInfoResult.getLoginName());
		// The username comes from the MMKV user info, and the password is a fixed literal.
		bundle.putString("password", "123456");
		start(context, bundle);
	}

	// 重新登录
	public static void reLogin(Context context, ArrayList<String> topics){
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("ipList", topics);
		bundle.putString("action", "RELOGIN");
		start(context, bundle);
	}

	// 订阅主题
	public static void subscribe(Context context, String topic) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "SUBSCRIBE");
		bundle.putString("topic", topic);
		// This overload always subscribes with qos 2.
		bundle.putInt("qos", 2);
		start(context, bundle);
	}

	// 订阅主题
	public static void subscribe(Context context, String topic, int qos) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "SUBSCRIBE");
		bundle.putString("topic", topic);
		bundle.putInt("qos", qos);
		start(context, bundle);
	}

    // 取消订阅某个主题
	public static void unSubScribe(Context context, String topic) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "UNSUBSCRIBE");
		bundle.putString("topic", topic);
		start(context, bundle);
	}

	// 发送一个消息
	public static void publish(Context context, String message) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "PUBLISH");
		// Sent through the service, always to "server_topic".
		bundle.putString("topic", "server_topic");
		bundle.putString("message", message);
		start(context, bundle);
	}

	public static boolean publish(String message, String topic) {
		MessageModel messageModel = new MessageModel();
		messageModel.setMessage(message);
		messageModel.setTopic(topic);
		synchronized (ServiceUtils.class) {
			sMessageModels.add(messageModel);
			// Only the caller that finds no worker running starts one; other callers just enqueue
			// and return true.
			if (!isRunning){
				isRunning = true;
				// 5 becomes the "number" extra in each ActionListener bundle.
				return sendMessage(5);
			}
		}
		return true;
	}

	public static boolean publish(int flag, String message, String topic) {
		MessageModel messageModel = new MessageModel();
		messageModel.setMessage(message);
		messageModel.setTopic(topic);
		synchronized (ServiceUtils.class) {
			sMessageModels.add(messageModel);
			if (!isRunning){
				// A running worker keeps its own flag, so this flag applies only when this call
				// starts the worker.
				isRunning = true;
				return sendMessage(flag);
			}
		}
		return true;
	}

	private static boolean sendMessage(final int flag){
		// A one-element array, so that the anonymous thread can write the flag.
		final boolean[] isOK = {true};
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRunning){
					MessageModel model = null;
					synchronized (ServiceUtils.class) {
						// isRunning is cleared under the same lock that publish uses, so a message
						// added later is either seen by this loop or starts a new worker.
						if (sMessageModels.isEmpty()) isRunning = false; else model = sMessageModels.get(0);
					}
					if (model != null){
						try {
							// If the client is null or the model lacks a topic or message, the
							// head stays queued and is tried again after the 50 ms pause.
							if (GlobalConfig.sAndroidClient != null && model.getTopic() != null &&
									model.getMessage() != null){
								Bundle bundle = new Bundle();
								bundle.putString("action", "PUBLISH");
								bundle.putString("topic", model.getTopic());
								bundle.putString("message", model.getMessage());
								bundle.putInt("number", flag);
								GlobalConfig.sAndroidClient.publish(model.getTopic(),
										model.getMessage(), new ActionListener(bundle));
								synchronized (ServiceUtils.class) {
									sMessageModels.remove(0);
								}
							}
						}catch (Exception e){
							// A publish call that throws also leaves the head queued, so it is
							// retried.
							isOK[0] = false;
						}
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
		// Read as soon as the thread is started, before the thread has published anything.
		return isOK[0];
	}

	/**
	 * Sends immediately, bypassing the queue. Returns false only when publish throws, and returns
	 * true when the client is null and nothing is sent.
	 */
	public static boolean publish(String message, String topic, int qos) {
		boolean isOK = true;
		Bundle bundle = new Bundle();
		bundle.putString("action", "PUBLISH");
		bundle.putString("topic", topic);
		bundle.putString("message", message);
		try{
			if (GlobalConfig.sAndroidClient != null){
				GlobalConfig.sAndroidClient.publish(topic, message, qos, new ActionListener(bundle));
			}
		}catch (Exception e){
			isOK =false;
		}
		return isOK;

	}

	// /显示悬浮窗
	public static void showSuspendedView(Context context) {
		// The after-class suspended view is removed and stopped before the service is asked to
		// show its own.
		AfterClassToolUtils.removeSuspendedView();
		AfterClassToolUtils.stop();

		Bundle bundle = new Bundle();
		bundle.putString("action", "SHOW");
		start(context, bundle);
	}

	// /隐藏悬浮窗
	public static void hideSuspendedView(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "HIDE");
		start(context, bundle);
	}

	// /显示倾听的对话框
	public static void showListenDialog(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "SHOW_LISTEN_DIALOG");
		start(context, bundle);
	}

	// /显示主菜单界面
	public static void showMainMenu(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "MAIN_MENU");
		start(context, bundle);
	}

	// /初始化学生列表
	public static void initStuList(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "INIT_STU_LIST");
		start(context, bundle);
	}

	// /销毁初始化学生列表
	public static void destroyStuList(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "DESTROY_STU_LIST");
		start(context, bundle);
	}

	// /显示屏幕画笔
	public static void showScreenPaint(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "SHOW_SCREEN_PAINT");
		start(context, bundle);
	}
	
	// /隐藏屏幕画笔
	public static void hideScreenPaint(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "HIDE_SCREEN_PAINT");
		start(context, bundle);
	}

	// /销毁服务
	public static void stop(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("action", "STOP");
		bundle.putInt("flag", 0);
		start(context, bundle);
	}

	/**
	 * Every command above reaches BackgroundService through this startService call.
	 */
	private static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, BackgroundService.class);
		intent.putExtras(bundle);
		context.startService(intent);
	}
	
	public static boolean isServiceRunning(Context ctx, Class<?> serviceClass) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for all the services the system will report, and a match compares
		// full class names.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo rsi : services) {
			if (serviceClass.getName().equals(rsi.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
