/*
 * Service that runs the SDK's network work and relays results as JSON to the registered
 * IRemoteCallback clients. Each start command carries an action. init stores the params, drops
 * stale login data and checks or renews the token. check polls for new replies, check_notice
 * fetches a notice, and remove_red tells clients the red dot is cleared. The service keeps one
 * lazily built HttpCore and the current params, falls back to the params saved in
 * SharedPreferences, and restarts its own polling when the server changes the interval.
 */
package com.syvitia.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvitia.a.b.a.a;
import com.syvitia.android.client.aidl.IRemoteCallback;
import com.syvitia.android.core.model.ConfigModel;
import com.syvitia.android.core.model.LoginModel;
import com.syvitia.android.core.model.MessageEvent;
import com.syvitia.android.core.model.NewMessageModel;
import com.syvitia.android.core.model.NoticeModel;
import com.syvitia.android.core.model.WeGamersSDKParams;
import com.syvitia.android.core.net.ApiCallBack;
import com.syvitia.android.service.ServiceCompat;
import com.syvitia.android.util.LanguageUtil;
import com.syvitia.android.util.MLog;
import com.syvitia.android.util.SharedPreferencesUtils;
import com.syvitia.android.util.TypeUtil;
import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.libstatistics.a_2;

import org.greenrobot.eventbus.EventBus;

/**
 * 远程调用处理类
 */
public class WeGamersService extends ServiceCompat {

	public static final String ACTION_CHECK = "action_message_check";
	public static final String ACTION_INIT = "action_init";
	public static final String ACTION_START_WEB = "action_start_web";
	public static final String ACTION_REMOVE_RED = "action_remove_red";
	public static final String CRASHURL_OUT = "http://crash-report.example:86/submitText";
	public static final String CRASHURL_QA = "http://10.0.2.128:8021/submitText";
	public static final String CRASHURL_DEV = "http://10.0.2.128:8022/submitText";
	public static final String EXTRA_PARAMS_JSON = "params_json";
	public  static final String ACTION_CHECK_NOTICE =  "action_check_notice";

	private HttpCore mHttpCore;
	private  a recycler;
	private WeGamersSDKParams mSdkParams;
	private String getCrashurl(WegamersSDK.NET_SERVER serverType) {

		if (serverType.ordinal() == WegamersSDK.NET_SERVER.NET_SERVER_DEV.ordinal()) {
			return CRASHURL_DEV;
		} else if (serverType.ordinal() == WegamersSDK.NET_SERVER.NET_SERVER_QA.ordinal()) {
			return CRASHURL_QA;
		}
		return CRASHURL_OUT;
	}

	/**
	 * Params travel as Gson JSON under EXTRA_PARAMS_JSON and are parsed back in initSdkParams, so
	 * WeGamersSDKParams must survive a Gson round trip.
	 */
	public static void start(Context context, IntentServiceConnection conn, WeGamersSDKParams params, String action) {
		Intent intent = new Intent(context, WeGamersService.class);
		intent.putExtra(EXTRA_PARAMS_JSON, new Gson().toJson(params));
		intent.setAction(action);
		startService(context, conn, intent);
	}

	/**
	 * Starts without params; the service then uses the params it already holds or those saved by
	 * an earlier init.
	 */
	public static void start(Context context, IntentServiceConnection conn, String action) {
		Intent intent = new Intent(context, WeGamersService.class);
		intent.setAction(action);
		startService(context, conn, intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Every branch returns START_NOT_STICKY, so the system does not recreate this service
		// after killing it unless start requests are pending.
		String action = intent.getAction();
		MLog.d("WeGamersService onStartCommand action " + action);
		if (ACTION_CHECK.equals(action)) {
			checkNewMessage();
		} else if (ACTION_INIT.equals(action)) {
			if (init(intent)) {
				return Service.START_NOT_STICKY;
			}
		} else if (ACTION_CHECK_NOTICE.equals(action)) {
			checkNewNoticeMessage();
		} else if (ACTION_REMOVE_RED.equals(action)) {
			// Each client gets a MessageEvent with isHasNewMsg false. A RemoteException from one
			// client is printed, and the loop continues with the rest.
			for (IRemoteCallback callback : callbacks) {
				try {
					MessageEvent messageEvent = new MessageEvent();
					messageEvent.isHasNewMsg = false;
					callback.onNoticeMessage(new Gson().toJson(messageEvent));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		return Service.START_NOT_STICKY;
	}


	/**
	 * Forwards only notices with non-empty content. A failing code is logged, but a notice in the
	 * body is still forwarded.
	 */
	private void checkNewNoticeMessage() {
		final HttpCore httpCore = getHttpCore(WeGamersService.this);

		httpCore.checkNewNoticeMessage(getSdkParams(), new ApiCallBack<NoticeModel>(recycler) {
			@Override
			public void onResult(int code, String message, NoticeModel noticeModel) {
				if (code != 1) {
					MLog.e("checkNewNoticeMessage", message);
				}
				if (noticeModel == null || TextUtils.isEmpty(noticeModel.content)) {
					return;
				}
				MessageEvent messageEvent = new MessageEvent();
				messageEvent.noticeMsg = noticeModel;
				for (IRemoteCallback callback : callbacks) {
					try {
						callback.onNoticeMessage(new Gson().toJson(messageEvent));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	/**
	 * Returns true only when there are no params at all. Otherwise the HttpCore is rebuilt so a
	 * new server type or URL takes effect. Saved login data is dropped when the stored params
	 * differ in game account id or SDK id. For a login whose bindUin parses to 0 or less, it is
	 * also dropped when the nickname changed or was never stored. A changed landscape flag clears
	 * key_isLandscape.
	 */
	private boolean init(Intent intent) {
		MLog.d("WeGamersService init 1");
		if (initSdkParams(intent) == null) {
			return true;
		}
		mHttpCore = null;
		HttpCore httpCore = getHttpCore(WeGamersService.this);
		WeGamersSDKParams oldIntentParams = null;
		String oldParams = SharedPreferencesUtils.getStringPreference(WeGamersService.this,
				"key_params_json", "");
		if (!TextUtils.isEmpty(oldParams)) {
			oldIntentParams = new Gson().fromJson(oldParams, WeGamersSDKParams.class);
		}
		if (oldIntentParams != null && !TextUtils.isEmpty(oldIntentParams.getGameAccountId())
				&& !oldIntentParams.getGameAccountId().equals(mSdkParams.getGameAccountId())) {
			httpCore.removeLoginData();
		}

		if (oldIntentParams != null && !TextUtils.isEmpty(oldIntentParams.getSdkId())
				&& !oldIntentParams.getSdkId().equals(mSdkParams.getSdkId())) {
			httpCore.removeLoginData();
		}

		if (oldIntentParams != null && oldIntentParams.isLandscape() != mSdkParams.isLandscape()) {
			SharedPreferencesUtils.remove(WeGamersService.this,
					"key_isLandscape");
		}

		LoginModel  loginModel = httpCore.getLoginModel();
		if (loginModel != null && TypeUtil.parseInt(loginModel.bindUin) <= 0) {

			if (oldIntentParams == null || TextUtils.isEmpty(oldIntentParams.getNickName()) || !oldIntentParams.getNickName().equals(mSdkParams.getNickName())) {
				httpCore.removeLoginData();
			}
		}

		// The old params were read above, before this overwrite, so the comparisons see the
		// previous init's values.
		if (SharedPreferencesUtils.setEntryPreference(WeGamersService.this,
				"key_params_json", new Gson().toJson(mSdkParams))) {
			MLog.e("WeGamersSDK init success");
		} else {
			MLog.e("WeGamersSDK init fail");
		}
		MLog.e("WeGamersSDK process " + WeGamersUtil.getCurProcessName(WeGamersService.this));
		a_2.a().a(WeGamersService.this, getCrashurl(mSdkParams.getServerType()),
				LanguageUtil.getShowLanguage(), "android_sdk");

		// Polling starts from the login stored before the token check; checkToken then refreshes
		// or replaces that login asynchronously.
		if (loginModel != null) {
			startMessageCheck(loginModel);
		}
		httpCore.checkToken(mSdkParams, new ApiCallBack<LoginModel>(recycler) {
			@Override
			public void onResult(int code, String message, LoginModel login) {
				if (code != 1) {
					MLog.e("WeGamersService login", message);
				}
			}
		});

		// Clients hear that init is complete as soon as the requests are queued, not after the
		// token check answers.
		for (IRemoteCallback callback : callbacks) {
			try {
				callback.onInitComplete();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}


	/**
	 * Builds one HttpCore lazily from the current params; init clears mHttpCore first so new
	 * server settings apply. The context argument matters only on that first build.
	 */
	public HttpCore getHttpCore(Context context) {
		if (mHttpCore != null) {
			return mHttpCore;
		}

		mHttpCore = new HttpCore();
		mHttpCore.init(context, getSdkParams().getServerType(), getSdkParams().getHttpUrl());
		return mHttpCore;
	}


	/**
	 * Schedules ACTION_CHECK polls every configModel.nextReqTime, parsed as an int. Nothing is
	 * scheduled below API 21 or without a config.
	 */
	private void startMessageCheck(LoginModel loginModel) {
		if (loginModel == null || loginModel.config == null) {
			return;
		}
		ConfigModel configModel = loginModel.config;
		if (Build.VERSION.SDK_INT < 21) {
			return;
		}
		WeGamersUtil.startPollingService(WeGamersService.this, TypeUtil.parseInt(configModel.nextReqTime),
				WeGamersService.class, ACTION_CHECK);
	}


	/**
	 * When the intent has no JSON, the previous mSdkParams is kept and returned, so null means no
	 * params were ever set.
	 */
	private WeGamersSDKParams initSdkParams(Intent intent) {
		String jsonParams = intent.getStringExtra(EXTRA_PARAMS_JSON);
		if (!TextUtils.isEmpty(jsonParams)) {
			mSdkParams = new Gson().fromJson(jsonParams, WeGamersSDKParams.class);
			MLog.e("WeGamersService init 2");
		}

		MLog.e("WeGamersService init 3");
		return mSdkParams;
	}

	/**
	 * Falls back to the params saved by init, and if none parse, to a default WeGamersSDKParams,
	 * so this never returns null.
	 */
	private WeGamersSDKParams getSdkParams() {
		if (mSdkParams == null) {
			String oldParams = SharedPreferencesUtils.getStringPreference(WeGamersService.this,
					"key_params_json", "");
			if (!TextUtils.isEmpty(oldParams)) {
				mSdkParams = new Gson().fromJson(oldParams, WeGamersSDKParams.class);
			}
			if (mSdkParams == null) {
				mSdkParams = new WeGamersSDKParams();
			}
		}
		return mSdkParams;
	}
	/**
	 * 检测新回复
	 */
	private void checkNewMessage() {
		// Same API 21 floor as startMessageCheck, so no check runs below it.
		if (Build.VERSION.SDK_INT < 21) {
			return;
		}
		if (recycler == null) {
			recycler = new a();
		}
		final HttpCore httpCore = getHttpCore(WeGamersService.this);
		httpCore.checkNewMessage(getSdkParams(), new ApiCallBack<NewMessageModel>(recycler) {
			@Override
			public void onResult(int code, String message, NewMessageModel newMessageModel) {
				if (code != 1) {
					return;
				}

				LoginModel loginModel = httpCore.getLoginModel();
				if (loginModel == null) {
					return;
				}
				MessageEvent messageEvent = new MessageEvent();
				messageEvent.isHasNewMsg = isHasNewMessage(newMessageModel.maxMentionSeq);
				MLog.e("WeGamersService isHasNewMsg " + messageEvent.isHasNewMsg);
				EventBus.getDefault().post(messageEvent);
				for (IRemoteCallback callback : callbacks) {
					try {
						callback.onNoticeMessage(new Gson().toJson(messageEvent));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				// When the server returns a different interval, polling is stopped and restarted.
				// The config is updated first because startMessageCheck reads nextReqTime from it.
				if (loginModel.config.nextReqTime != newMessageModel.nextReqTime) {
					loginModel.config.nextReqTime = newMessageModel.nextReqTime;
					WeGamersUtil.stopPollingService(WeGamersService.this, WeGamersService.class, ACTION_CHECK);
					startMessageCheck(loginModel);
				}
				// Only max is stored here, so the dot persists until removeReddotData copies max
				// into current. For example, with current 5 and server max 8, isHasNewMsg is true
				// and stays true on later polls until cleared.
				httpCore.saveMaxNewMessageSeq(newMessageModel.maxMentionSeq);
				loginModel.config.nextReqTime = newMessageModel.nextReqTime;
				httpCore.saveLoginData(loginModel);
			}
		});
	}


	/**
	 * Compares against the current seq stored by HttpCore; with current 8 and max 8 this returns
	 * false.
	 */
	private boolean isHasNewMessage(int maxMentionSeq) {
		int currentNewMessageSeq = getHttpCore(WeGamersService.this).getCurrenNewMessageSeq();
		return maxMentionSeq > currentNewMessageSeq;
	}
}
