/*
 * Gets a token for requests. While the saved token is still inside its lifetime, it is reused;
 * otherwise the token is refreshed with a blocking Retrofit call. The saved token, its save time
 * and its lifetime are read through RetrofitUtils. A successful refresh writes the new token back,
 * posts a RefreshToken message to the main looper and returns it. The rejection codes post a
 * logout event instead, and every other outcome falls back to the saved token.
 */
package com.peldetro.base.retrofit.utils;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.peldetro.base.config.HandlerConfig;
import com.peldetro.base.retrofit.model.RefreshToken;
import com.peldetro.base.suzhou.AppService;
import com.peldetro.base.suzhou.AppUrl;
import com.peldetro.base.suzhou.LoginResult;
import com.peldetro.base.utils.HandlerUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lee.retrofit.client.RetrofitClient;
import com.lee.retrofit.model.Result;
import com.lee.retrofit.utils.RetrofitUtils;
import com.quavolin.logreport.save.imp.LogWriter;

import java.io.IOException;

import retrofit2.Response;

public class TokenUtils {

	private final static String TAG = "Token";

	/**
	 * Marks a refresh in progress. It is read and written only inside the synchronized getToken,
	 * and the finally block resets it on every exit.
	 */
	private static boolean isRefreshing;

	public static synchronized String getToken(final Context mContext, String token){
		try {
			// Splits epoch seconds into a time of day for the log. For example, ts = 3661 gives s
			// = 1, m = 1 and h = 1, logged as 9:1:1 GMT after 8 is added to the hour.
			long ts = System.currentTimeMillis() / 1000;
			long s = ts % 60;
			long m = ts / 60 % 60;
			long h = ts / 3600 % 24;
			Log.d(TAG, (h + 8) + ":" + m + ":" + s + " GMT");

			//判断Token有没有过期
			//获取Token当前时间
			Log.d(TAG, "系统时间" + System.currentTimeMillis());
			Log.d(TAG, "token使用时间" + (int) ((System.currentTimeMillis() - RetrofitUtils.getSaveTokenTime(mContext)) / 1000));
			Log.d(TAG, "token过期时间" + RetrofitUtils.getTokenExpireTime(mContext));
			// The save time is in milliseconds and the lifetime in seconds, hence the 1000L
			// factor. With a 7200 s lifetime, the saved token is reused until 7,200,000 ms have
			// passed, boundary included.
			if (System.currentTimeMillis() - RetrofitUtils.getSaveTokenTime(mContext) <= RetrofitUtils.getTokenExpireTime(mContext) * 1000L){
				Log.d(TAG, "已经同步请求获取了最新的Token,后面接口直接使用");
				return RetrofitUtils.getUserToken(mContext);
			} else {
				//刷新Token
				if (!isRefreshing) {
					// Set before the blocking call. It is cleared after a response arrives, or when
					// the call throws.
					isRefreshing = true;
					Log.d(TAG, "发送同步请求获取最新Token");

					//说明是过期了
					Response<Result<LoginResult>> response = RetrofitClient.getInstance().createService(AppService.class).refreshToken(token, AppUrl.UA).execute();
					isRefreshing = false;
					// Retrofit leaves the body null for unsuccessful HTTP responses, so that case
					// also returns the saved token.
					Result<LoginResult> resultResult = response.body();
					if (resultResult == null) {
						Log.d(TAG, "请求为空");
						return RetrofitUtils.getUserToken(mContext);
					} else if (resultResult.status == 200) {
						Log.d(TAG, "同步请求成功");
						// Storing the current time as the save time restarts the expiry window, so
						// later calls take the cached branch above.
						RetrofitUtils.setUserToken(mContext, resultResult.data.getToken(), System.currentTimeMillis());

						final Message message = Message.obtain();

						// The expiry passed along is 90% of the lifetime ahead, in seconds: now =
						// 1,000,000 and lifetime = 7200 give 1,000,000 + 6480 = 1,006,480.
						RefreshToken refreshToken = new RefreshToken(resultResult.data.getToken(),
								System.currentTimeMillis() / 1000 + RetrofitUtils.getTokenExpireTime(mContext) * 9 / 10);
						message.obj = refreshToken;
						// Handlers on the main looper match this message by what = REFRESH_TOKEN.
						message.what = HandlerConfig.REFRESH_TOKEN;
						HandlerUtils.getInstance().sendMainLooperMsg(message);

						LogWriter.d(TAG, "存储时间" + (System.currentTimeMillis() / 1000 + RetrofitUtils.getTokenExpireTime(mContext) * 9 / 10));
						return resultResult.data.getToken();
					} else if (resultResult.status == AppUrl.CODE_1 || resultResult.status == AppUrl.CODE_2 || resultResult.status == AppUrl.CODE_3) {
						// The platform no longer accepts the token: back to the login screen.
						LiveEventBus.get(AppUrl.LOG_OUT).post(resultResult.message);
					}
				}
			}
		} catch (IOException e){
			isRefreshing = false;
			Log.d(TAG, "IO异常" + e.toString());
			return RetrofitUtils.getUserToken(mContext);
		} finally {
			isRefreshing = false;
		}
		Log.d(TAG, "直接返回");
		// Reached when a refresh is already marked in progress, or when the status matched no
		// branch, the logout codes included.
		return RetrofitUtils.getUserToken(mContext);
	}

}
