/*
 * Wraps the request methods of one IGGService with a single retry. Each public method sends its
 * request with IGGService's default timeouts and passes a RetryAction, and handleResult routes the
 * outcome. When an error occurred and retry is enabled, the action rebuilds the URL and sends once
 * more with 3000 ms timeouts and no action of its own. The second result, success or failure,
 * therefore goes straight to the caller's listener.
 */
package com.syvitia.sdk.service;

import android.util.Log;

import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGService.CGIRequestListener;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求重置备用域名CGI接口
 * 
 *
 */

public class IGGFailureToRetryService {
	/**
	 * Read when each first result arrives, not when the request is sent, so changing it also
	 * affects requests already in flight.
	 */
	private boolean isUseRetry = true;
	/**
	 * One IGGService instance serves every request made through this object.
	 */
	private IGGService igg = new IGGService();
	private static final String TAG = "FailureToRetryService";

	/**
	 * Receives the final outcome of a request, after the retry if one was made.
	 */
	public interface IGGRequestListener {
		/**
		 * 获取Request返回对象
		 */
		public void onIGGRequestFinished(IGGError error, JSONObject jsonResult, String strResult);

	}

	/**
	 * The retry step that a public method supplies; passing null instead marks a request as the
	 * final attempt.
	 */
	private interface RetryAction {
		void retry(String url, HashMap<String, String> params, IGGRequestListener listener);
	}

	/**
	 * Rebuilds a URL from protocol, host, path, query and the port, which is kept only when one
	 * was given explicitly. User info and any fragment are not carried over. Any parse failure
	 * returns an empty string.
	 */
	private String buildRetryUrl(String oldURL) {
		String newURL = "";
		try {
			URL url = new URL(oldURL);
			String protocol = url.getProtocol();
			String host = url.getHost();
			String path = url.getPath();
			String query = url.getQuery();

			Log.i(TAG, "protocol:" + protocol + ",host:" + host + ",path:" + path);

			newURL = protocol + "://" + host + (url.getPort() != -1 ? ":" + url.getPort() : "") + path + (query != null ? "?" + query : "");
			Log.i(TAG, "retryURL:" + newURL);
		} catch (Exception e) {
			e.printStackTrace();
			newURL = "";
		}
		return newURL;
	}

	/**
	 * Each send method pairs one IGGService call with handleResult; they differ in which
	 * IGGService method carries the request.
	 */
	private void sendCgiRequest(final String url, final HashMap<String, String> params, final int timeOfConnect, final int timeOfRead, final IGGRequestListener listener,
			final RetryAction retryAction) {
		igg.CGIRequest(url, params, timeOfConnect, timeOfRead, new CGIRequestListener() {
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject jsonResult, String strResult) {
				handleResult(url, params, listener, error, jsonResult, strResult, retryAction);
			}
		});
	}

	private void handleResult(final String url, final HashMap<String, String> params, IGGRequestListener listener, IGGError error, JSONObject jsonResult, String strResult,
			RetryAction retryAction) {
		// The retry action gets the original URL and params. Retries carry a null action, so a
		// failing retry takes the else branch and reaches the listener.
		if (error.isOccurred() && isUseRetry && retryAction != null) {
			retryAction.retry(url, params, listener);
		} else {
			listener.onIGGRequestFinished(error, jsonResult, strResult);
		}
	}

	private void sendFlatStructRequest(final String url, final HashMap<String, String> params, final int timeOfConnect, final int timeOfRead, final IGGRequestListener listener,
			final RetryAction retryAction) {
		igg.CGIRequestForFlatStruct(url, params, timeOfConnect, timeOfRead, new CGIRequestListener() {
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject jsonResult, String strResult) {
				handleResult(url, params, listener, error, jsonResult, strResult, retryAction);
			}
		});
	}

	private void sendGetRequest(final String url, final HashMap<String, String> params, final int timeOfConnect, final int timeOfRead, final IGGRequestListener listener,
			final RetryAction retryAction) {
		// CGIGetRequest is given no timeouts, so timeOfConnect and timeOfRead have no effect on
		// this path, including the 3000 ms retry.
		igg.CGIGetRequest(url, params, new CGIRequestListener() {
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject jsonResult, String strResult) {
				handleResult(url, params, listener, error, jsonResult, strResult, retryAction);
			}
		});
	}

	private void sendFlatStructGetRequest(final String url, final HashMap<String, String> params, final int timeOfConnect, final int timeOfRead, final IGGRequestListener listener,
			final RetryAction retryAction) {
		// As in sendGetRequest, the timeout arguments are not passed on here.
		igg.CGIGetRequestForFlatStruct(url, params, new CGIRequestListener() {
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject jsonResult, String strResult) {
				handleResult(url, params, listener, error, jsonResult, strResult, retryAction);
			}
		});
	}

	private void sendGeneralRequest(final String url, final HashMap<String, String> params, final int timeOfConnect, final int timeOfRead, final IGGRequestListener listener,
			final RetryAction retryAction) {
		igg.CGIGeneralRequest(url, params, timeOfConnect, timeOfRead, new CGIRequestListener() {
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject jsonResult, String strResult) {
				handleResult(url, params, listener, error, jsonResult, strResult, retryAction);
			}
		});
	}

	private void sendGeneralGetRequest(final String url, final HashMap<String, String> params, final int timeOfConnect, final int timeOfRead, final IGGRequestListener listener,
			final RetryAction retryAction) {
		igg.CGIGeneralGetRequest(url, params, timeOfConnect, timeOfRead, new CGIRequestListener() {
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject jsonResult, String strResult) {
				handleResult(url, params, listener, error, jsonResult, strResult, retryAction);
			}
		});
	}

	/**
	 * 获取CGI请求结果，非FlatStruct类型返回值
	 * 
	 * @param url
	 *            请求CGI的url地址
	 * @param params
	 *            请求CGI所带参数
	 * @param listener
	 *            请求回调
	 */
	public void getCGIGeneralRequest(final String url, final HashMap<String, String> params, final IGGRequestListener listener) {
		// The first attempt uses IGGService's default timeouts; the retry rebuilds the URL and
		// uses 3000 ms for both connect and read.
		sendGeneralGetRequest(url, params, IGGService.CONNECTION_TIMEOUT_DELAY, IGGService.SO_TIMEOUT_DELAY, listener, new RetryAction() {
			@Override
			public void retry(String url, HashMap<String, String> params, IGGRequestListener listener) {
				// If the URL could not be parsed, newUrl is an empty string and the retry is still
				// sent with it.
				String newUrl = buildRetryUrl(url);
				sendGeneralGetRequest(newUrl, params, 3000, 3000, listener, null);
			}
		});
	}

	/**
	 * 获取CGI请求结果，FlatStruct类型返回值
	 * 
	 * @param url
	 *            请求CGI的url地址
	 * @param params
	 *            请求CGI所带参数
	 * @param listener
	 *            请求回调
	 */
	public void getCGIRequestForFlatStruct(final String url, final HashMap<String, String> params, final IGGRequestListener listener) {
		sendFlatStructGetRequest(url, params, IGGService.CONNECTION_TIMEOUT_DELAY, IGGService.SO_TIMEOUT_DELAY, listener, new RetryAction() {
			@Override
			public void retry(String url, HashMap<String, String> params, IGGRequestListener listener) {
				String newURL = buildRetryUrl(url);
				sendFlatStructGetRequest(newURL, params, 3000, 3000, listener, null);
			}
		});
	}

	/**
	 * 获取CGI请求结果，非FlatStruct类型返回值
	 * 
	 * @param url
	 *            请求CGI的url地址
	 * @param params
	 *            请求CGI所带参数
	 * @param listener
	 *            请求回调
	 */
	public void getCGIRequestForUnflatStruct(final String url, final HashMap<String, String> params, final IGGRequestListener listener) {
		sendGetRequest(url, params, IGGService.CONNECTION_TIMEOUT_DELAY, IGGService.SO_TIMEOUT_DELAY, listener, new RetryAction() {
			@Override
			public void retry(String url, HashMap<String, String> params, IGGRequestListener listener) {
				String newURL = buildRetryUrl(url);
				sendGetRequest(newURL, params, 3000, 3000, listener, null);
			}
		});
	}

	/**
	 * 获取CGI请求结果，非FlatStruct类型返回值
	 * 
	 * @param url
	 *            请求CGI的url地址
	 * @param params
	 *            请求CGI所带参数
	 * @param listener
	 *            请求回调
	 */
	public void postCGIGeneralRequest(final String url, final HashMap<String, String> params, final IGGRequestListener listener) {
		// This POST path passes both timeout pairs on to IGGService, for the first attempt and for
		// the retry.
		sendGeneralRequest(url, params, IGGService.CONNECTION_TIMEOUT_DELAY, IGGService.SO_TIMEOUT_DELAY, listener, new RetryAction() {
			@Override
			public void retry(String url, HashMap<String, String> params, IGGRequestListener listener) {
				String newURL = buildRetryUrl(url);
				sendGeneralRequest(newURL, params, 3000, 3000, listener, null);
			}
		});
	}

	/**
	 * 获取CGI请求结果，FlatStruct类型返回值
	 * 
	 * @param url
	 *            请求CGI的url地址
	 * @param params
	 *            请求CGI所带参数
	 * @param listener
	 *            请求回调
	 */
	public void postCGIRequestForFlatStruct(final String url, final Map<String, String> params, final IGGRequestListener listener) {
		// The caller's Map is copied into a HashMap, and both attempts send that copy; a null map
		// throws NullPointerException here.
		sendFlatStructRequest(url, new HashMap<String, String>(params), IGGService.CONNECTION_TIMEOUT_DELAY, IGGService.SO_TIMEOUT_DELAY, listener, new RetryAction() {
			@Override
			public void retry(String url, HashMap<String, String> params, IGGRequestListener listener) {
				String newURL = buildRetryUrl(url);
				sendFlatStructRequest(newURL, params, 3000, 3000, listener, null);
			}
		});
	}

	/**
	 * 获取CGI请求结果，非FlatStruct类型返回值
	 * 
	 * @param url
	 *            请求CGI的url地址
	 * @param params
	 *            请求CGI所带参数
	 * @param listener
	 *            请求回调
	 */
	public void postCGIRequestForUnflatStruct(final String url, final HashMap<String, String> params, final IGGRequestListener listener) {
		sendCgiRequest(url, params, IGGService.CONNECTION_TIMEOUT_DELAY, IGGService.SO_TIMEOUT_DELAY, listener, new RetryAction() {
			@Override
			public void retry(String url, HashMap<String, String> params, IGGRequestListener listener) {
				String newURL = buildRetryUrl(url);
				sendCgiRequest(newURL, params, 3000, 3000, listener, null);
			}
		});
	}

	/**
	 * 设置请求失败时是否重试
	 * 
	 * @param isUseRetry
	 */
	public void setUseRetry(boolean isUseRetry) {
		// Turning retry off makes every error that arrives afterwards go straight to the listener,
		// with no second attempt.
		this.isUseRetry = isUseRetry;
	}
}
