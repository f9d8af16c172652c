/*
 * Holds the SDK's network requests and its locally stored login state. init must run first: it
 * picks the base URL, builds the UseCaseRepository, and builds a Runner that runs use cases on a
 * MainTaskExecutor and delivers results on a UIThread. Before init, the request methods return
 * early or catch NoInitException. The login JSON and the two mention-sequence counters live in
 * SharedPreferences, and login, checkToken and checkNewMessage all read and rewrite that one
 * stored LoginModel. downloadImg is static, uses its own OkHttpClient and does not depend on init.
 */
package com.syvitia.android;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvitia.a.b.a.a;
import com.syvitia.android.core.control.MainTaskExecutor;
import com.syvitia.android.core.control.Runner;
import com.syvitia.android.core.control.UIThread;
import com.syvitia.android.core.model.BaseModel;
import com.syvitia.android.core.model.LoginModel;
import com.syvitia.android.core.model.MessageEvent;
import com.syvitia.android.core.model.NewMessageModel;
import com.syvitia.android.core.model.NoticeModel;
import com.syvitia.android.core.model.TokenModel;
import com.syvitia.android.core.model.WeGamersSDKParams;
import com.syvitia.android.core.net.ApiCallBack;
import com.syvitia.android.core.net.UseCaseRepository;
import com.syvitia.android.core.net.WgSubscriber;
import com.syvitia.android.util.LanguageUtil;
import com.syvitia.android.util.SharedPreferencesUtils;
import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.libstatistics.a_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class HttpCore {

	private static final String TAG = "HttpCore";

	public static final String HTTP_URL_OUT =  "http://api.community.example";
	public static final String HTTP_URL_QA = "http://10.0.2.56:9191";
	public static final String HTTP_URL_DEV = "http://10.0.2.128:9191";

	private Context mContext;

	private Runner runner;

	private static volatile HttpCore instance;

	private UseCaseRepository useCaseRepository;

	private String mWebUrl;

	public Context getAppContext() {
		return mContext;
	}

	public String getWebUrl() {
		return mWebUrl;
	}

	/**
	 * A non-empty httpUrl always overrides the server-type default; with httpUrl empty,
	 * NET_SERVER_QA keeps the QA URL.
	 */
	public void init(Context application, WegamersSDK.NET_SERVER serverType, String httpUrl) {
		mWebUrl = getHttpUrl(serverType);
		if (!TextUtils.isEmpty(httpUrl)) {
			mWebUrl = httpUrl;
		}

		mContext =  WeGamersUtil.getAppContext(application);
		useCaseRepository = new UseCaseRepository(mContext, mWebUrl);
		MainTaskExecutor threadExecutor = new MainTaskExecutor();
		UIThread postExecutionThread = new UIThread();
		runner = new Runner(threadExecutor,
				postExecutionThread);
	}

	/**
	 * Compares ordinals, so every value other than DEV or QA falls through to the OUT URL.
	 */
	private String getHttpUrl(WegamersSDK.NET_SERVER serverType) {

		if (serverType.ordinal() == WegamersSDK.NET_SERVER.NET_SERVER_DEV.ordinal()) {
			return HTTP_URL_DEV;
		} else if (serverType.ordinal() == WegamersSDK.NET_SERVER.NET_SERVER_QA.ordinal()) {
			return HTTP_URL_QA;
		}
		return HTTP_URL_OUT;
	}

	public void removeLoginData() {
		SharedPreferencesUtils.remove(mContext, "key_login_json");
	}

	public void saveLoginData(LoginModel loginModel) {
		if (loginModel == null) {
			return;
		}
		SharedPreferencesUtils.setEntryPreference(mContext,
				"key_login_json", new Gson().toJson(loginModel));
	}

	/**
	 * Returns null when nothing is stored or the stored string is empty. Otherwise Gson builds a
	 * new LoginModel on each call, so changes to the result persist only after saveLoginData.
	 */
	public LoginModel getLoginModel() {
		String str = SharedPreferencesUtils.getStringPreference(mContext,
				"key_login_json", null);
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		return new Gson().fromJson(str, LoginModel.class);
	}

	public static LoginModel getLoginModel(Context context) {
		String str = SharedPreferencesUtils.getStringPreference(context,
				"key_login_json", null);
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		return new Gson().fromJson(str, LoginModel.class);
	}

	/**
	 * The current and max seq together drive the red dot: there is a new message when max exceeds
	 * current. Both default to 0 when unset.
	 */
	public int getCurrenNewMessageSeq() {
		return SharedPreferencesUtils.getIntPreference(mContext,
				"key_currenmentionseq", 0);
	}

	public int getMaxNewMessageSeq() {
		return SharedPreferencesUtils.getIntPreference(mContext,
				"key_maxmentionseq", 0);
	}

	public void saveCurrenNewMessageSeq(int currenSeq) {
		SharedPreferencesUtils.setEntryPreference(mContext,
				"key_currenmentionseq", currenSeq);
	}

	public void saveMaxNewMessageSeq(int maxSeq) {
		SharedPreferencesUtils.setEntryPreference(mContext,
				"key_maxmentionseq", maxSeq);
	}

	/**
	 * Sends the stored gameId, or an empty string when there is no login, so notices can be
	 * fetched before login. Returns silently when init has not run or sdkParams is null.
	 */
	public void checkNewNoticeMessage(WeGamersSDKParams sdkParams, ApiCallBack<NoticeModel> apiCallBack) {
		try {
			if (runner == null || sdkParams == null) {
				return ;
			}
			Map<String, Object> keyMap = new HashMap<String, Object>();
			LoginModel loginModel = getLoginModel();
			String gameId = loginModel != null ? loginModel.gameId : "";
			runner.execute(getUseCaseRepository().checkNewNoticeMessage(gameId, sdkParams.getSdkId(),
					LanguageUtil.getShowLanguage(), WeGamersUtil.getDeviceID(mContext)),
					new WgSubscriber<NoticeModel>(apiCallBack));
		} catch (NoInitException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 once the request is queued, and -1 when init has not run or sdkParams is null. The
	 * server's answer arrives later through loginModelApiCallBack.
	 */
	public int login(WeGamersSDKParams sdkParams, ApiCallBack<LoginModel> loginModelApiCallBack) {
		try {
			if (runner == null || sdkParams == null) {
				return -1;
			}
			Map<String, Object> keyMap = new HashMap<String, Object>();
			keyMap.put("accountId", sdkParams.getGameAccountId());
			keyMap.put("sdkId", sdkParams.getSdkId());
			keyMap.put("nickName", sdkParams.getNickName());
			keyMap.put("lang", LanguageUtil.getShowLanguage());
			keyMap.put("deviceId", WeGamersUtil.getDeviceID(mContext));
			// The same constant is saved as key_history_version on success and checked by
			// checkTokenTimeout, so a login saved under a lower value forces a new login.
			keyMap.put("appVersion", 30000002);
			keyMap.put("model", WeGamersUtil.getSystemModel());
			keyMap.put("model2", WeGamersUtil.getDeviceBrand());
			WeGamersUtil.P2PNetInfo p2PNetInfo = WeGamersUtil.getNetWorkTypeIP(mContext);
			if (p2PNetInfo != null) {
				keyMap.put("ip", p2PNetInfo.strIP);
			}
			keyMap.put("platform", 0);
			runner.execute(getUseCaseRepository().getLogin(keyMap), new WgSubscriber<LoginModel>(loginModelApiCallBack) {
				@Override
				public void onNext(BaseModel<LoginModel> loginModelBaseModel) {
					// Only code 1 with a body counts as success; every other response skips the
					// local saving and is just passed on by super.onNext.
					if (loginModelBaseModel != null && loginModelBaseModel.getObj() != null && loginModelBaseModel.getCode() == 1) {
						LoginModel loginModel = loginModelBaseModel.getObj();
						// This must run before saveLoginData below. The polling service starts
						// only when no login was stored yet, so a repeated login does not schedule
						// it again.
						if (HttpCore.this.getLoginModel() == null) {
							WeGamersUtil.startPollingService(HttpCore.this.mContext, loginModel.config.nextReqTime,
									WeGamersService.class, WeGamersService.ACTION_CHECK);
						}
						HttpCore.this.saveLoginData(loginModel);
						a_2.a().a(loginModelBaseModel.getObj().uin);
						SharedPreferencesUtils.setEntryPreference(HttpCore.this.mContext,
								"key_history_version", 30000002);
					}
					super.onNext(loginModelBaseModel);
				}
			});
			return 0;
		} catch (NoInitException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * If checkTokenTimeout reports the token as unusable, this logs in again at once. Otherwise it
	 * waits for the server check and logs in again only when that check does not return code 1. On
	 * success, the stored login takes the returned config and head image and is reported to
	 * loginCallback with code 1.
	 */
	public void checkToken(final WeGamersSDKParams sdkParams, final ApiCallBack<LoginModel> loginCallback) {
		boolean success = checkTokenTimeout(new ApiCallBack<TokenModel>(new a()) {
			@Override
			public void onResult(int code, String message, TokenModel token) {
				if (code != 1) {
					login(sdkParams, loginCallback);
				} else {
					LoginModel loginModel = getLoginModel();
					loginModel.config = token.config;
					loginModel.headImgUrl = token.headImg;
					saveLoginData(loginModel);
					loginCallback.onResult(1, "success", loginModel);
				}
			}
		});

		if (success){
			login(sdkParams, loginCallback);
		}
	}

	/**
	 * @param apiCallBack
	 * @return  return true 需要重新登陆，return false  继续轮询
     */

	public boolean checkTokenTimeout(ApiCallBack<TokenModel> apiCallBack) {

		try {
			int historyVersion = SharedPreferencesUtils.getIntPreference(mContext,
					"key_history_version", 1);
			if (historyVersion < 30000002) {
				return true;
			}
			LoginModel loginModel = getLoginModel();
			if (loginModel == null) {
				 return true;
			}
			// Treats the token as expired 86,400,000 ms (24 hours) before expireAt. For example,
			// with expireAt at T, this returns true from T minus 24 hours onward.
			if (System.currentTimeMillis() > loginModel.expireAt - 86400000L) {
				return true;
			}
			if (runner == null ) {
				return true;
			}
			runner.execute(getUseCaseRepository().checkToken(loginModel.accessToken),
					new WgSubscriber<TokenModel>(apiCallBack));
		} catch (NoInitException e) {
			e.printStackTrace();
		}
		// false means a server check was queued and its callback decides the outcome, or that
		// NoInitException was caught.
		return false;
	}

	/**
	 * 验证是否有新的论坛消息
	 */
	public void checkNewMessage(WeGamersSDKParams sdkParams,
								ApiCallBack<NewMessageModel> apiCallBack) {
		// The request carries the stored uin and gameId, so both init and a stored login are
		// required. Each missing piece ends the call silently without calling apiCallBack.
		try {
			if (runner == null) {
				return;
			}
			LoginModel loginModel = getLoginModel();
			if (loginModel == null) {
				return; //请先登录
			}
			if (sdkParams == null) {
				return;
			}
			runner.execute(getUseCaseRepository().checkNewMessage(loginModel.uin,
					loginModel.gameId, sdkParams.getGameAccountId(), sdkParams.getSdkId()),
					new WgSubscriber<NewMessageModel>(apiCallBack));
		} catch (NoInitException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The single place where a missing init becomes NoInitException, which every request method
	 * catches and prints.
	 */
	private UseCaseRepository getUseCaseRepository() throws NoInitException {
		if (useCaseRepository == null) {
			throw new NoInitException("no init");
		}
		return useCaseRepository;
	}

	/**
	 * Copies max into current, so the max-greater-than-current test reports nothing new, then
	 * posts a no-new-message event on the default EventBus.
	 */
	public void removeReddotData() {
		saveCurrenNewMessageSeq(getMaxNewMessageSeq());
		MessageEvent messageEvent = new MessageEvent();
		messageEvent.isHasNewMsg = false;
		EventBus.getDefault().post(messageEvent);
	}


	class NoInitException extends Exception {
		public NoInitException(String strFunctionName) {
			super(strFunctionName);
		}
	}

	/**
	 * An empty URL, or one not starting with http, is reported as -1 at once. Otherwise the body
	 * bytes are fetched asynchronously and passed to callBack with code 1 on OkHttp's callback
	 * thread.
	 */
	public static void downloadImg(String url, final ApiCallBack<byte[]> callBack) {
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
			callBack.onResult(-1, null);
			return;
		}
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder()
				.url(url)
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				byte[] bytes = response.body().bytes();
				if (callBack != null) {
					callBack.onResult(1, "", bytes);
				}
			}
		});
	}

}
