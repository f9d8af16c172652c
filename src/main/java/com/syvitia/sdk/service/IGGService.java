package com.syvitia.sdk.service;

import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.error.IGGError;
import com.syvitia.util.AsyncTask;
import com.syvitia.util.FileHelper;
import com.syvitia.util.VersionUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGService {

	/**
	 * Both values are in milliseconds (15 s) and are passed straight to HttpURLConnection.
	 */
	public static final int CONNECTION_TIMEOUT_DELAY = 15*1000;
	public static final int SO_TIMEOUT_DELAY = 15*1000;

	// SDK system error
	public static final int SYSTEM_NETWORK_ERROR = 4000;
	// remote data empty
	public static final int REMOTE_DATA_EMPTY_ERROR = 5000;
	// remote data error
	public static final int REMOTE_DATA_FORMAT_ERROR = 5001;
	
	/**
	 * A fixed multipart boundary, used only by the postRequest that takes a file map;
	 * postFileRequest makes its own boundary per request.
	 */
	public static final String BOUNDARY = "-----igg---sdk";
	private static final String BOUNDARY_PREFIX = "--";
	private static final String CRLF = "\r\n";
	
	
  // Core pool is CPU count + 1, maximum pool is CPU count * 2 + 1
  private static final int MIN_POOL_SIZE = 1;	
	
  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  /**
   * Example: on a 4-core device the core size is 5 and the maximum is 9. Idle threads above the
   * core size end after 1 second.
   */
  private static final int CORE_POOL_SIZE = CPU_COUNT + MIN_POOL_SIZE;
  private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + MIN_POOL_SIZE;

  /**
   * The queue is bounded at 128 waiting tasks. ThreadPoolExecutor starts threads beyond the core
   * size only once this queue is full. When MAX_POOL_SIZE threads are busy and 128 tasks are
   * waiting, the next task is rejected under the default abort policy, which throws
   * RejectedExecutionException.
   */
  private static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
          new LinkedBlockingQueue<Runnable>(128);  
  private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
      private final AtomicInteger mCount = new AtomicInteger(1);

      @Override
      public Thread newThread(Runnable r) {
          // Thread numbers count up from 1 across the whole pool and are never reused; the
          // "AsyncTask #" prefix is only a name.
          return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
      }
  };  
  private static final Executor THREAD_POOL_EXECUTOR
          = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS,POOL_WORK_QUEUE, THREAD_FACTORY);
  
	private static final String TAG = "IGGService";
	/**
	 * Only URLs containing one of these entries get the custom user agent. The list is filled once
	 * in the static block and read on every request.
	 */
	private static final List<String> TRUSTED_DOMAINS = new ArrayList<String>();
	private static String appVersionName = "";
	private static String gameId = "";
	
	static {
		// Requests to these domains carry the SDK user agent
		TRUSTED_DOMAINS.add("syvitia.com");
		TRUSTED_DOMAINS.add("skyunion.net");
		TRUSTED_DOMAINS.add("skyunion.com");
		TRUSTED_DOMAINS.add("fantasyplus.game.tw");
		TRUSTED_DOMAINS.add("176.com");
	}

	/**
	 * Matching is a plain substring search over the whole URL, so a listed domain anywhere in it,
	 * including the path or query, counts. The first match wins. A URL with no match gets an empty
	 * string.
	 */
	private String buildUserAgent(String url)
	{
		String useragent = "";
		for (String domain : TRUSTED_DOMAINS) {
			if (url.contains(domain)) {
				Log.i(TAG, url + " contains " + domain);
				// The format is gameId/appVersionName, then the platform http.agent property, then
				// the SDK version tag. Until setGameId and setAppVersionName are called, both are
				// empty, which gives a lone leading "/".
				useragent = gameId + "/" + appVersionName + " " +
						System.getProperty("http.agent") + " IGGSDK/" + VersionUtil.getIGGSDKVersion();
				break;
			}
		}

		return useragent;
	}

	/**
	 * This must run before connect() or getOutputStream(), because request properties cannot be
	 * changed once the connection is open. For any non-empty URL the header is set, even to the
	 * empty string from an unmatched domain.
	 */
	private void applyUserAgent(String url, HttpURLConnection conn)
	{
		String useragent = buildUserAgent(url);

		if(!TextUtils.isEmpty(url)){
			Log.i(TAG, url + ":" + useragent);
			conn.setRequestProperty("User-Agent", useragent);
		}
	}

	/**
	 * Static and shared by every instance. Each request reads the current value when its user
	 * agent is built.
	 */
	public static void setAppVersionName(String appVersionName) {
		IGGService.appVersionName = appVersionName;
	}

	public static void setGameId(String gameId) {
		IGGService.gameId = gameId;
	}

	/**
	 * On success jsonResult is set. On any error it is null, and responseString holds whatever
	 * body text was available, possibly null.
	 */
	public static interface CGIRequestListener {
		void onCGIRequestFinished(IGGError iggError, JSONObject jsonResult, String responseString);
	}
	
	/**
	 * A none error does not mean the file was written: downloadFile is null, and responseString
	 * says why, when the content type did not match or writing failed.
	 */
	public static interface DownloadRequestListener {
		void onDownloadRequestFinished(IGGError iggError, String responseString, File downloadFile);
	}
	
	/**
	 * headers is null whenever the request failed. On success it is the connection's header map,
	 * in which the status line sits under the null key.
	 */
	public static interface HeadersRequestListener{
		void onHeadersRequestFinished(IGGError iggError, Map<String,List<String>> headers, String responseString);
	}

	/**
	 * statusCode is 200 on success and 0 on every failure. The real HTTP status appears only in
	 * the error's exception message, where one is given.
	 */
	public static interface GeneralRequestListener {
		void onGeneralRequestFinished(IGGError iggError, Integer statusCode, String responseString);
	}
	
	/**
	 * Called from doInBackground once per request, after the default headers are set, so its
	 * entries replace Charset, Content-Type or User-Agent if they share a name.
	 */
	public static interface HeaderDelegate{
		public HashMap<String,String> getHeader();
	}

	/**
	 * general HTTP GET request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param listener   Use the listener's onHeadersRequestFinished to callback
	 */
	public void getRequest (final String url, final HashMap<String, String> parameters, final HeadersRequestListener listener){
		getRequest(url,parameters,SO_TIMEOUT_DELAY,listener);
	}
	
	/**
	 * general HTTP GET request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param timeOut  The request read timeout,default time is 15s
	 * @param listener   Use the listener's onHeadersRequestFinished to callback
	 */
	public AsyncTask getRequest (final String url, final HashMap<String, String> parameters,final int timeOut,final HeadersRequestListener listener){
		// This is the only request method that returns its task, so callers can keep a handle to
		// it. The three-argument overload above drops the handle.
		AsyncTask asyncTask =  new AsyncTask() {

			@SuppressWarnings("deprecation")
			@Override
			protected Object doInBackground(Object... params) {
				HttpURLConnection urlConnection = null;
				HashMap<String,Object> result = new HashMap<String,Object>();
				try {

					String parametersStr = "";
					if (null != parameters) {
						for (Iterator<String> it = parameters.keySet().iterator(); it
								.hasNext();) {
							String key = it.next();
							// Values are URL-encoded, with a space becoming "+", but keys are used
							// as given. The order follows HashMap iteration, not insertion. A null
							// value makes URLEncoder throw, and the request ends in the Exception
							// branch as a network error. Example: {a=1, b=x y} gives "a=1&b=x+y&";
							// the trailing "&" is cut below.
							parametersStr += key + "="
									+ URLEncoder.encode(parameters.get(key), "utf-8")
									+ "&";
						}
					}

					String requestUrl = url;
					// The parameters are joined with "?", so url must not already carry a query
					// string, or the result will hold a second "?".
					if(!parametersStr.equals("")){
						requestUrl += "?"+parametersStr.substring(0,parametersStr.length()-1);
					}

					urlConnection = (HttpURLConnection) new URL(requestUrl)
							.openConnection();
					applyUserAgent(url, urlConnection);

					urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_DELAY);
					// A value of 0 selects SO_TIMEOUT_DELAY, whereas HttpURLConnection itself
					// would treat 0 as no timeout. A negative value makes setReadTimeout throw
					// IllegalArgumentException, which is reported as a network error.
					if (timeOut != 0) {
						Log.i(TAG, "getRequest timeOut:" + timeOut);
						urlConnection.setReadTimeout(timeOut);
					} else {
						Log.i(TAG, "getRequest timeOut:" + SO_TIMEOUT_DELAY);
						urlConnection.setReadTimeout(SO_TIMEOUT_DELAY);
					}
					urlConnection.setRequestMethod("GET");
					urlConnection.setRequestProperty("Charset", "UTF-8");
					String get = urlConnection.getURL().toString();
					Log.i(TAG, "Get request: "+get);
					urlConnection.connect();
					// getResponseCode sends the request if it has not been sent yet and blocks
					// until the status line arrives or a timeout expires. A 4xx or 5xx does not
					// throw here; it takes the non-200 branch.
					int responseCode = urlConnection.getResponseCode();
					Log.e(TAG, "getRequest responseCode:"+responseCode);
					Map<String,List<String>> responseHeaders = urlConnection.getHeaderFields();
					for(Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
						Log.e(TAG, "Key : " + entry.getKey() + " ,Value : " + entry.getValue());
					}
					// Only exactly 200 counts as success. Any other 2xx, such as 204, goes to the
					// failure branch with statuscode 0.
					if (responseCode == 200) { // 服务器成功返回请求的数据
						result.put("statuscode", responseCode);
						String result_ = FileHelper.readStream(urlConnection
								.getInputStream());
						Log.i(TAG, "Get reponse("+get+"):" + result_);
						result.put("rawresponse", result_);
						result.put("headers", responseHeaders);
						result.put("iggerror", IGGError.NoneError());
					} else {
						// Every failure path stores all the keys, with 0 or null values, so
						// onPostExecute can read each one.
						result.put("statuscode", 0);
						result.put("rawresponse", null);
						result.put("headers", null);
						result.put("iggerror", IGGError.systemError(new Exception(
								"responseCode:" + responseCode), SYSTEM_NETWORK_ERROR));
					}

				}catch (MalformedURLException e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("headers", null);
					result.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				} catch (IOException e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("headers", null);
					result.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				} catch (Exception e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("headers", null);
					result.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				} finally {
					if (null != urlConnection) {
						urlConnection.disconnect();
					}
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object object) {
				// These keys must match the ones doInBackground writes. A missing or null headers
				// or rawresponse entry simply reaches the listener as null.
				HashMap<String,Object> result = (HashMap<String,Object>)object;
				IGGError iggError = (IGGError)result.get("iggerror");
				String responseString = null;
				if(null != result.get("rawresponse")){
					responseString = (String)result.get("rawresponse");
				}
				Map<String,List<String>> headers = null;
				if(null != result.get("headers")){
					headers = (Map<String,List<String>>)result.get("headers");
				}
				listener.onHeadersRequestFinished(iggError, headers, responseString);
			}

		};
		asyncTask.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
		return asyncTask;
	}
	
	/**
	 * general HTTP GET request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param connectTimeOut  The request connect timeout, default is 15s
	 * @param readTimeOut  The request read timeout,default time is 15s
	 * @param delegate       Supplies custom request headers, may be null
	 * @param listener   Use the listener's onGeneralRequestFinished to callback
	 */
	public void getRequest (final String url, final Map<String, String> parameters,final int connectTimeOut,final int readTimeOut,final HeaderDelegate delegate, final GeneralRequestListener listener){
		new AsyncTask() {

			@SuppressWarnings("deprecation")
			@Override
			protected Object doInBackground(Object... params) {
				HttpURLConnection urlConnection = null;
				HashMap result = new HashMap();
				try {

					String parametersStr = "";
					if (null != parameters) {
						for (Iterator<String> it = parameters.keySet().iterator(); it
								.hasNext();) {
							String key = it.next();
							// Same rules as the other GET builders: values are encoded, keys are
							// not, and a null value fails the request.
							parametersStr += key + "="
									+ URLEncoder.encode(parameters.get(key), "utf-8")
									+ "&";
						}
					}

					String requestUrl = url;
					if(!parametersStr.equals("")){
						requestUrl += "?"+parametersStr.substring(0,parametersStr.length()-1);
					}

					urlConnection = (HttpURLConnection) new URL(requestUrl)
							.openConnection();
					applyUserAgent(url, urlConnection);

					// Timeouts are passed through unchanged, so 0 means no timeout at all here,
					// unlike the overloads that map 0 to SO_TIMEOUT_DELAY.
					urlConnection.setConnectTimeout(connectTimeOut);
					urlConnection.setReadTimeout(readTimeOut);
					urlConnection.setRequestMethod("GET");
					urlConnection.setRequestProperty("Charset", "UTF-8");
					// add custom request headers
					if(delegate != null){
						// These headers are applied after Charset and User-Agent, so an entry with
						// the same name replaces them. A null map or an empty map adds nothing.
						HashMap<String,String> sendHeaders = delegate.getHeader();
						if(sendHeaders != null && sendHeaders.size() > 0){
							for(String key : sendHeaders.keySet()){
									Log.i(TAG, "get request sendHeaders:" + key + "=>" + sendHeaders.get(key));
								    urlConnection.setRequestProperty(key, sendHeaders.get(key));
							}
						}
					}
					String get = urlConnection.getURL().toString();
					Log.i(TAG, "Get request: "+get);
					urlConnection.connect();
					int responseCode = urlConnection.getResponseCode();
					Log.e(TAG, "getRequest responseCode:"+responseCode);
					if (responseCode == 200) { // 服务器成功返回请求的数据
						result.put("statuscode", responseCode);
						String result_ = FileHelper.readStream(urlConnection
								.getInputStream());
						Log.i(TAG, "Get reponse("+get+"):" + result_);
						result.put("rawresponse", result_);
						result.put("iggerror", IGGError.NoneError());
					} else {
						result.put("statuscode", 0);
						result.put("rawresponse", null);
						result.put("iggerror", IGGError.systemError(new Exception(
								"responseCode" + responseCode), SYSTEM_NETWORK_ERROR));
					}

				}catch (MalformedURLException e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				}
				catch (Exception e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				} finally {
					if (null != urlConnection) {
						urlConnection.disconnect();
					}
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object object) {
				HashMap<String,Object> result = (HashMap<String,Object>)object;
				// Unboxing needs statuscode to be present, so every branch of doInBackground must
				// store it.
				int statucode = (Integer)result.get("statuscode");
				IGGError iggError = (IGGError)result.get("iggerror");
				String responseString = null;
				if(null != result.get("rawresponse")){
					responseString = (String)result.get("rawresponse");
				}
				listener.onGeneralRequestFinished(iggError,statucode, responseString);
			}

		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
	}
	
	/**
	 * A null delegate is allowed and simply adds no headers.
	 */
	public void getRequest (final String url, final HashMap<String, String> parameters,final HeaderDelegate delegate, final GeneralRequestListener listener){
		getRequest(url, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, delegate, listener);
	}

	/**
	 * general HTTP GET request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param listener   Use the listener's onGeneralRequestFinished to callback
	 */
	public void getRequest (final String url, final HashMap<String, String> parameters, final GeneralRequestListener listener){
		new AsyncTask() {

			@SuppressWarnings("deprecation")
			@Override
			protected Object doInBackground(Object... params) {
				HttpURLConnection urlConnection = null;
				HashMap result = new HashMap();
				try {

					String parametersStr = "";
					if (null != parameters) {
						for (Iterator<String> it = parameters.keySet().iterator(); it
								.hasNext();) {
							String key = it.next();
							// Same rules as the other GET builders: values are encoded, keys are
							// not, and a null value fails the request.
							parametersStr += key + "="
									+ URLEncoder.encode(parameters.get(key), "utf-8")
									+ "&";
						}
					}

					String requestUrl = url;
					if(!parametersStr.equals("")){
						requestUrl += (url.contains("?") ? "&" : "?")+parametersStr.substring(0,parametersStr.length()-1);
					}

					urlConnection = (HttpURLConnection) new URL(requestUrl)
							.openConnection();
					applyUserAgent(url, urlConnection);

					urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_DELAY);
					urlConnection.setReadTimeout(SO_TIMEOUT_DELAY);
					urlConnection.setRequestMethod("GET");
					urlConnection.setRequestProperty("Charset", "UTF-8");
					urlConnection.connect();
					String get = urlConnection.getURL().toString();
					Log.i(TAG, "get request: "+get);
					int responseCode = urlConnection.getResponseCode();
					if (responseCode == 200) { // 服务器成功返回请求的数据
						result.put("statuscode", responseCode);
						String result_ = FileHelper.readStream(urlConnection
								.getInputStream());
						Log.i(TAG, "get reponse("+get+"):" + result_);
						result.put("rawresponse", result_);
						result.put("iggerror", IGGError.NoneError());
					} else {
						result.put("statuscode", 0);
						result.put("rawresponse", null);
						// This exception has no message, so the HTTP status is not recorded
						// anywhere in the error.
						result.put("iggerror", IGGError.systemError(new Exception(), SYSTEM_NETWORK_ERROR));
					}

				}catch (MalformedURLException e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				}
				catch (Exception e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				} finally {
					if (null != urlConnection) {
						urlConnection.disconnect();
					}
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object object) {
				HashMap<String,Object> result = (HashMap<String,Object>)object;
				int statucode = (Integer)result.get("statuscode");
				IGGError iggError = (IGGError)result.get("iggerror");
				String responseString = null;
				if(null != result.get("rawresponse")){
					responseString = (String)result.get("rawresponse");
				}
				listener.onGeneralRequestFinished(iggError,statucode, responseString);
			}

		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * general HTTP POST request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param timeOut  The request read timeout,default time is 15s
	 * @param listener   Use the listener's onGeneralRequestFinished to callback
	 */
	public void postRequest(final String url, final HashMap<String, String> parameters,final int timeOut, final GeneralRequestListener listener) {
		// This fills in CONNECTION_TIMEOUT_DELAY. The three-argument form below passes
		// SO_TIMEOUT_DELAY as the read timeout, and a read timeout of 0 is mapped to it as well.
		postRequest(url, parameters, CONNECTION_TIMEOUT_DELAY, timeOut, listener);
	}

	/**
	 * general HTTP POST request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param listener   Use the listener's onGeneralRequestFinished to callback
	 */
	public void postRequest(final String url, final HashMap<String, String> parameters, final GeneralRequestListener listener) {
		postRequest(url,parameters, SO_TIMEOUT_DELAY,listener);
	}

	/**
	 * general HTTP POST request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param connectTimeOut  The request connect timeout
	 * @param timeOut  The request read timeout,default time is 15s
	 * @param listener   Use the listener's onGeneralRequestFinished to callback
	 */
	public void postRequest(final String url, final HashMap<String, String> parameters,final int connectTimeOut,final int timeOut, final GeneralRequestListener listener) {
		new AsyncTask() {

			@SuppressWarnings("deprecation")
			@Override
			protected Object doInBackground(Object... params) {
				HttpURLConnection urlConnection = null;
				HashMap result = new HashMap();
				try {

					urlConnection = (HttpURLConnection) new URL(url).openConnection();
					applyUserAgent(url, urlConnection);

					urlConnection.setConnectTimeout(connectTimeOut);
					if (timeOut != 0) {
						Log.i(TAG, "postRequest timeOut:"+timeOut);
						urlConnection.setReadTimeout(timeOut); 
					} else {
						Log.i(TAG, "postRequest timeOut:"+SO_TIMEOUT_DELAY);
						urlConnection.setReadTimeout(SO_TIMEOUT_DELAY);
					}
					urlConnection.setRequestMethod("POST");
					urlConnection.setRequestProperty(
							"Content-Type",
							"application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("Charset", "UTF-8");

					String parametersStr = "";
					if(null!=parameters){
						for(Iterator<String> it = parameters.keySet().iterator();it.hasNext();){
							String key = it.next();
							// Values are UTF-8 URL-encoded and keys are not. A null value goes out
							// as the literal text null, for example "key=null", instead of failing
							// the request as the GET builders do.
							if(null!=parameters.get(key)){
								parametersStr += key+"="+URLEncoder.encode(parameters.get(key), "utf-8")+"&";
							}else{
								parametersStr += key+"="+parameters.get(key)+"&";
							}
						}
					}


					// This must be set before getOutputStream(), which otherwise throws
					// ProtocolException.
					urlConnection.setDoOutput(true); 
					

					// HttpURLConnection follows redirects only within the same protocol.
					urlConnection.setInstanceFollowRedirects(true); 
					
					if(!parametersStr.equals("")){
						parametersStr = parametersStr.substring(0, parametersStr.length() - 1);
					}
					String post = urlConnection.getURL().toString();

					Log.i(TAG, "post request:"+post);
					Log.i(TAG, "post request parametersStr("+post+"):" +parametersStr);

					// The body is encoded as UTF-8 here; the Charset header above has no effect on
					// it. An empty or null parameter map still sends an empty body.
					byte[] mydata = (new String(parametersStr)).getBytes("UTF-8");
					OutputStream os = urlConnection.getOutputStream();
					os.write(mydata);
					os.flush();
					os.close();
					// The body has been written in full, and getResponseCode now waits for the
					// server's reply.
					int responseCode = urlConnection.getResponseCode();
					Log.e(TAG, "postRequest responseCode:"+responseCode);
					if (responseCode == 200) { // 服务器成功返回请求的数据
						result.put("statuscode", responseCode);
						String result_ = FileHelper.readStream(urlConnection
								.getInputStream());
						Log.i(TAG, "post reponse("+post+"):" + result_);
						result.put("rawresponse", result_);
						result.put("iggerror", IGGError.NoneError());
					} else {
						result.put("statuscode", 0);
						result.put("rawresponse", null);
						result.put("iggerror", IGGError.systemError(new Exception(
								"responseCode:" + responseCode), SYSTEM_NETWORK_ERROR));
					}

				}catch (MalformedURLException e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				}
				catch (Exception e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				} finally {
					if (null != urlConnection) {
						urlConnection.disconnect();
					}
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object object) {
				HashMap<String,Object> result = (HashMap<String,Object>)object;
				int statucode = (Integer)result.get("statuscode");
				IGGError iggError = (IGGError)result.get("iggerror");
				String responseString = null;
				if(null != result.get("rawresponse")){
					responseString = (String)result.get("rawresponse");
				}
				listener.onGeneralRequestFinished(iggError,statucode, responseString);
			}

		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
	}
		
	/**
	 * general HTTP POST request with custom headers
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param readTimeOut  The request read timeout,default time is 15s
	 * @param delegate  Supplies custom request headers, may be null
	 * @param listener   Use the listener's onHeadersRequestFinished to callback
	 */
	public void postRequest(final String url, final HashMap<String, String> parameters,final int readTimeOut,final HeaderDelegate delegate, final HeadersRequestListener listener) {
		new AsyncTask() {

			@SuppressWarnings("deprecation")
			@Override
			protected Object doInBackground(Object... params) {
				HttpURLConnection urlConnection = null;
				HashMap result = new HashMap();
				try {

					urlConnection = (HttpURLConnection) new URL(url).openConnection();
					applyUserAgent(url, urlConnection);

					// In this variant the connect timeout is always CONNECTION_TIMEOUT_DELAY; only
					// the read timeout can be set.
					urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_DELAY);
					if (readTimeOut != 0) {
						Log.i(TAG, "postRequest timeOut:"+readTimeOut);
						urlConnection.setReadTimeout(readTimeOut); 
					} else {
						Log.i(TAG, "postRequest timeOut:"+SO_TIMEOUT_DELAY);
						urlConnection.setReadTimeout(SO_TIMEOUT_DELAY);
					}
					urlConnection.setRequestMethod("POST");
					urlConnection.setRequestProperty(
							"Content-Type",
							"application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("Charset", "UTF-8");
					
					// add custom request headers
					if(delegate != null){
						HashMap<String,String> sendHeaders = delegate.getHeader();
						if(sendHeaders != null && sendHeaders.size() > 0){
							for(String key : sendHeaders.keySet()){
								 Log.i(TAG, "postRequest sendHeaders:" + key + "=>" + sendHeaders.get(key));
								 urlConnection.setRequestProperty(key, sendHeaders.get(key));
							}
						}
					}

					
					urlConnection.setDoOutput(true); 
					urlConnection.setInstanceFollowRedirects(true);
					
					String parametersStr = "";
					if(null!=parameters){
						for(Iterator<String> it = parameters.keySet().iterator();it.hasNext();){
							String key = it.next();
							// Unlike the other form-encoded POST, keys and values go out without
							// URL encoding, so callers must pass values that are already encoded.
							// A null value becomes the text null.
							parametersStr += key+"="+parameters.get(key)+"&";
						}
					}
					if(!parametersStr.equals("")){
						parametersStr = parametersStr.substring(0, parametersStr.length() - 1);
					}
					
					String post = urlConnection.getURL().toString();
					Log.i(TAG, "post request: "+post);
					Log.i(TAG, "post request parametersStr("+post+"):" +parametersStr);

					byte[] mydata = (new String(parametersStr)).getBytes("UTF-8");
					OutputStream os = urlConnection.getOutputStream();
					os.write(mydata);
					os.flush();
					os.close();
					int responseCode = urlConnection.getResponseCode();
					Log.e(TAG, "postRequest responseCode:"+responseCode);
					if (responseCode == 200) { // 服务器成功返回请求的数据
					   // Headers are read only on success; on failure the listener receives null.
					   Map<String,List<String>> responseHeaders = urlConnection.getHeaderFields();
					   for(Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
						   	Log.e(TAG, "Key : " + entry.getKey() + " ,Value : " + entry.getValue());
					   }
						result.put("statuscode", responseCode);
						String result_ = FileHelper.readStream(urlConnection.getInputStream());
						Log.i(TAG, "post reponse("+post+"):" + result_);
						result.put("rawresponse", result_);
						result.put("headers", responseHeaders);
						result.put("iggerror", IGGError.NoneError());
					} else {
						result.put("statuscode", 0);
						result.put("rawresponse", null);
						result.put("headers", null);
						result.put("iggerror", IGGError.systemError(new Exception(
								"responseCode:" + responseCode), SYSTEM_NETWORK_ERROR));
					}

				}catch (MalformedURLException e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("headers", null);
					result.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				}
				catch (Exception e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("headers", null);
					result.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				} finally {
					if (null != urlConnection) {
						urlConnection.disconnect();
					}
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object object) {
				HashMap<String,Object> result = (HashMap<String,Object>)object;
				IGGError iggError = (IGGError)result.get("iggerror");
				String responseString = null;
				if(null != result.get("rawresponse")){
					responseString = (String)result.get("rawresponse");
				}
				Map<String,List<String>> headers = null;
				if(null != result.get("headers")){
					headers = (Map<String,List<String>>)result.get("headers");
				}
				listener.onHeadersRequestFinished(iggError, headers, responseString);
			}

		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * IGG CGI format HTTP GET request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param connectTimeOut  The request connect timeout, default is 15s
	 * @param readTimeOut  The request read timeout,default time is 15s
	 * @param listener  Use the listener's onCGIRequestFinished to callback
	 */
	public void CGIGetRequest(final String url,
			final HashMap<String, String> parameters,final int connectTimeOut,final int readTimeOut,final CGIRequestListener listener) {
		doCGIGetRequest(url, parameters, connectTimeOut, readTimeOut, false, listener);
	}

	/**
	 * IGG CGI format HTTP GET request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param listener  Use the listener's onCGIRequestFinished to callback
	 */
	public void CGIGetRequest(final String url,
			final HashMap<String, String> parameters,final CGIRequestListener listener) {
		doCGIGetRequest(url, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, false, listener);
	}
	
	/**
	 * IGG CGI format HTTP GET request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param connectTimeOut  The request connect timeout, default is 15s
	 * @param readTimeOut  The request read timeout,default time is 15s
	 * @param listener  Use the listener's onCGIRequestFinished to callback
	 */
	public void CGIGetRequestForFlatStruct(final String url,
			final HashMap<String, String> parameters,final int connectTimeOut,final int readTimeOut,final CGIRequestListener listener) {
		doCGIGetRequest(url, parameters, connectTimeOut, readTimeOut, true, listener);
	}

	/**
	 * IGG CGI format HTTP GET request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param listener  Use the listener's onCGIRequestFinished to callback
	 */
	public void CGIGetRequestForFlatStruct(final String url,
			final HashMap<String, String> parameters, final CGIRequestListener listener) {
		doCGIGetRequest(url, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, true, listener);
	}
	
	protected void doCGIGetRequest(final String url,
			final HashMap<String, String> parameters,final int connectTimeOut,final int readTimeOut,final boolean doStruct,final CGIRequestListener listener) {
		// Built on the six-argument getRequest with no custom headers, so a read timeout of 0
		// means no read timeout.
		getRequest(url,parameters, connectTimeOut, readTimeOut, null, new GeneralRequestListener(){

			@Override
			public void onGeneralRequestFinished(IGGError iggError,
					Integer statusCode, String responseString) {
				// Transport errors and non-200 replies both arrive with the error set and
				// statusCode 0, so this first branch handles them. On success statusCode is 200.
				if (iggError.isOccurred()) {
					Log.e("CGIRequest",
							"CGIRequest failed responseString:" + responseString);
					listener.onCGIRequestFinished(iggError,null, responseString);
				}else if (statusCode != HttpURLConnection.HTTP_OK) {
					Log.e(TAG, "The response status code is "
							+ statusCode + "but not HttpStatus.SC_OK");
					IGGError iggError_ = IGGError.systemError(new Exception("statusCode:"+statusCode), SYSTEM_NETWORK_ERROR);
					listener.onCGIRequestFinished(iggError_,null, responseString);
				} else {
					if (null != responseString) {
						// data check
						if (responseString.length() < 32) {
							Log.e(TAG,
									"The length of response content is invalid. Actual length is: "
											+ responseString.length());
							IGGError iggError_ = IGGError.remoteError(new Exception(
									"Error: server returns data error"), REMOTE_DATA_FORMAT_ERROR, responseString);
							listener.onCGIRequestFinished(iggError_ ,null, responseString);
						} else {
							// The last 32 characters are cut off and never parsed; bodies shorter
							// than that were rejected above as a format error. Example: a
							// 50-character body leaves its first 18 characters for JSONObject. A
							// body of exactly 32 leaves an empty string, which JSONObject rejects,
							// so it ends in the JSONException branch.
							String result = responseString.substring(0, responseString.length() - 32);
							Log.i(TAG, "result:" + result);
							try {
								JSONObject jsonObject = new JSONObject(
										result);
								// isNull is true both when errCode is absent and when it is JSON
								// null. Either case is reported as a format error carrying the
								// parsed object, not as a server error code.
								if (jsonObject.isNull("errCode")) {
									Log.e(TAG, "API business error!");
									IGGError iggError_ = IGGError.remoteError(new Exception(
											"Error: server returns json data error"), REMOTE_DATA_FORMAT_ERROR, "API business error!", jsonObject);
									listener.onCGIRequestFinished(iggError_, null, result);
								} else {
									// getInt accepts a number or a numeric string and throws
									// JSONException otherwise, which lands in the parse-error
									// branch. A nonzero value becomes the error code given to the
									// listener, with errStr as its message. A missing errStr also
									// throws and ends there.
									int errCode = jsonObject.getInt("errCode");
									if (errCode != 0) {
										Log.e(TAG, jsonObject.getString("errStr"));
										String errStr = jsonObject.getString("errStr");
										IGGError iggError_ = IGGError.remoteError(new Exception(errStr), errCode, errStr, jsonObject);
										listener.onCGIRequestFinished(iggError_, null, result);
									} else if (doStruct) {
										listener.onCGIRequestFinished(IGGError.NoneError(), jsonObject.getJSONObject("result"), result);
									} else {
										listener.onCGIRequestFinished(IGGError.NoneError(),
												jsonObject.getJSONObject("result").getJSONObject("0"), result);
									}
								}
							} catch (JSONException e) {
								// On this GET path a parse failure carries REMOTE_DATA_EMPTY_ERROR
								// and the untrimmed body. Server-side errors above hand back the
								// trimmed text instead.
								IGGError iggError_ = IGGError.remoteError(new Exception(e), REMOTE_DATA_EMPTY_ERROR);
								listener.onCGIRequestFinished(iggError_,null, responseString);
							}

						}
					} else {
						IGGError iggError_ = IGGError.remoteError(new Exception(
								"Error: server returns data empty"), REMOTE_DATA_EMPTY_ERROR);
						Log.e(TAG, "Can not read response content");
						listener.onCGIRequestFinished(iggError_,null, responseString);
					}

				}
			
			}
			});
	}
	/**
	 * IGG CGI item format HTTP GET request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param connectTimeOut  The request connect timeout, default is 15s
	 * @param readTimeOut  The request read timeout,default time is 15s
	 * @param listener  Use the listener's onCGIRequestFinished to callback
	 *
	 */
	public void CGIGeneralGetRequest(final String url,
			final Map<String, String> parameters,final int connectTimeOut,final int readTimeOut,final CGIRequestListener listener) {
		getRequest(url,parameters, connectTimeOut, readTimeOut, null, new GeneralRequestListener(){

			@Override
			public void onGeneralRequestFinished(IGGError iggError,
					Integer statusCode, String responseString) {
				if (iggError.isOccurred()) {
					listener.onCGIRequestFinished(iggError,null, responseString);
				}else if (statusCode != HttpURLConnection.HTTP_OK) {
					Log.e(TAG, "The response status code is "
							+ statusCode + "but not HttpStatus.SC_OK");
					IGGError iggError_ = IGGError.systemError(new Exception("statusCode:"+statusCode), SYSTEM_NETWORK_ERROR);
					listener.onCGIRequestFinished(iggError_,null, responseString);
				} else {
					if (null != responseString) {
						// data check
						if (responseString.length() < 32) {
							Log.e(TAG,
									"The length of response content is invalid. Actual length is: "
											+ responseString.length());
							IGGError iggError_ = IGGError.remoteError(new Exception(
									"Error: server returns data error"), REMOTE_DATA_FORMAT_ERROR, responseString);
							listener.onCGIRequestFinished(iggError_,null, responseString);
						} else {
							String result = responseString.substring(0, responseString.length() - 32);
							Log.i(TAG, "CGIGeneralRequest result:" + result);
							try {
								JSONObject jsonObject = new JSONObject(
										result);
								// There is no errCode check here: any JSON that parses is passed
								// through whole, and the listener gets the untrimmed body,
								// including the last 32 characters.
								listener.onCGIRequestFinished(IGGError.NoneError(),jsonObject, responseString);
							} catch (JSONException e) {
								IGGError iggError_ = IGGError.remoteError(new Exception(e), REMOTE_DATA_FORMAT_ERROR);
								listener.onCGIRequestFinished(iggError_,null, responseString);
							}

						}
					} else {
						IGGError iggError_ = IGGError.remoteError(new Exception(
								"Error: server returns data empty"), REMOTE_DATA_EMPTY_ERROR);
						Log.e(TAG, "Can not read response content");
						listener.onCGIRequestFinished(iggError_,null, responseString);
					}

				}
			
			}
			});
	}
	
	/**
	 * IGG CGI item format HTTP GET request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param listener  Use the listener's onCGIRequestFinished to callback
	 */
	public void CGIGeneralGetRequest(final String url,
			final Map<String, String> parameters,final CGIRequestListener listener) {
		CGIGeneralGetRequest(url,parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, listener);
	}
	/**
	 * IGG CGI format HTTP POST request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param connectTimeOut  The request connect timeout, default is 15s
	 * @param readTimeOut  The request read timeout,default time is 15s
	 * @param listener  Use the listener's onCGIRequestFinished to callback
	 */
	public void CGIRequest(String url,
			final HashMap<String, String> parameters,int connectTimeOut,final int readTimeOut, final CGIRequestListener listener) {
		doCGIPostRequest(url, parameters, connectTimeOut, readTimeOut, false, listener);
	}
	/**
	 * IGG CGI format HTTP POST request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param listener  Use the listener's onCGIRequestFinished to callback
	 */
	public void CGIRequest(String url,
			final HashMap<String, String> parameters, final CGIRequestListener listener) {
		doCGIPostRequest(url, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, false, listener);
	}

	/**
	 * IGG CGI format HTTP POST request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param connectTimeOut  The request connect timeout, default is 15s
	 * @param readTimeOut  The request read timeout,default time is 15s
	 * @param listener  Use the listener's onCGIRequestFinished to callback
	 */
	public void CGIRequestForFlatStruct(final String url,
			final HashMap<String, String> parameters, int connectTimeOut, int readTimeOut, final CGIRequestListener listener) {
		doCGIPostRequest(url, parameters, connectTimeOut, readTimeOut, true, listener);
	}

	/**
	 * IGG CGI format HTTP POST request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param listener  Use the listener's onCGIRequestFinished to callback
	 */
	public void CGIRequestForFlatStruct(final String url,
			final HashMap<String, String> parameters, final CGIRequestListener listener) {
		doCGIPostRequest(url, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, true, listener);
	}
	
	protected void doCGIPostRequest(final String url,
			final HashMap<String, String> parameters, int connectTimeOut,int readTimeOut,final boolean doStruct, final CGIRequestListener listener) {
		postRequest(url, parameters,connectTimeOut, readTimeOut, new GeneralRequestListener(){
	
			@Override
			public void onGeneralRequestFinished(IGGError iggError,
					Integer statusCode, String responseString) {
				if (iggError.isOccurred()) {
					Log.e("CGIRequest",
							"CGIRequest failed responseString:" + responseString);
					listener.onCGIRequestFinished(iggError,null, responseString);
				}else if (statusCode != HttpURLConnection.HTTP_OK) {
					Log.e(TAG, "The response status code is "
							+ statusCode + "but not HttpStatus.SC_OK");
					IGGError iggError_ = IGGError.systemError(new Exception("statusCode:"+statusCode), SYSTEM_NETWORK_ERROR);
					listener.onCGIRequestFinished(iggError_,null, responseString);
				} else {
					if (null != responseString) {
						// data check
						if (responseString.length() < 32) {
							Log.e(TAG,
									"The length of response content is invalid. Actual length is: "
											+ responseString.length());
							IGGError iggError_ = IGGError.remoteError(new Exception(
									"Error: server returns data error"), REMOTE_DATA_FORMAT_ERROR, responseString);
							listener.onCGIRequestFinished(iggError_,null, responseString);
						} else {
							String result = responseString.substring(0, responseString.length() - 32);
							Log.i(TAG, "result:" + result);
							try {
								JSONObject jsonObject = new JSONObject(
										result);
								if (jsonObject.isNull("errCode")) {
									Log.e(TAG, "API business error!");
									IGGError iggError_ = IGGError.remoteError(new Exception(
											"Error: server returns json data error"), REMOTE_DATA_FORMAT_ERROR, "API business error!", jsonObject);
									listener.onCGIRequestFinished(iggError_, null, result);
								} else {
									int errCode = jsonObject.getInt("errCode");
									if (errCode != 0) {
										Log.e(TAG, jsonObject.getString("errStr"));
										String errStr = jsonObject.getString("errStr");
										IGGError iggError_ = IGGError.remoteError(new Exception(errStr), errCode, errStr, jsonObject);
										listener.onCGIRequestFinished(iggError_, null, result);
									} else if (doStruct) {
										listener.onCGIRequestFinished(IGGError.NoneError(), jsonObject.getJSONObject("result"), result);
									} else {
										listener.onCGIRequestFinished(IGGError.NoneError(),
												jsonObject.getJSONObject("result").getJSONObject("0"), result);
									}
								}
							} catch (JSONException e) {
								// On the POST path a parse failure carries
								// REMOTE_DATA_FORMAT_ERROR and the untrimmed body.
								IGGError iggError_ = IGGError.remoteError(new Exception(e), REMOTE_DATA_FORMAT_ERROR);
								listener.onCGIRequestFinished(iggError_,null, responseString);
							}

						}
					} else {
						IGGError iggError_ = IGGError.remoteError(new Exception(
								"Error: server returns data empty"), REMOTE_DATA_EMPTY_ERROR);
						Log.e(TAG, "Can not read response content");
						listener.onCGIRequestFinished(iggError_,null, responseString);
					}

				}
			}
		});
		
	}

	/**
	 * IGG CGI item format HTTP POST request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param connectTimeOut  The request connect timeout, default is 15s
	 * @param readTimeOut  The request read timeout,default time is 15s
	 * @param listener  Use the listener's onCGIRequestFinished to callback
	 *
	 */
	public void CGIGeneralRequest(String url,
			final HashMap<String, String> parameters,int connectTimeOut,final int readTimeOut, final CGIRequestListener listener) {
		
		postRequest(url, parameters,connectTimeOut, readTimeOut, new GeneralRequestListener(){
	
			@Override
			public void onGeneralRequestFinished(IGGError iggError,
					Integer statusCode, String responseString) {
				if (iggError.isOccurred()) {
					listener.onCGIRequestFinished(iggError,null, responseString);
				}else if (statusCode != HttpURLConnection.HTTP_OK) {
					Log.e(TAG, "The response status code is "
							+ statusCode + "but not HttpStatus.SC_OK");
					IGGError iggError_ = IGGError.systemError(new Exception("statusCode:"+statusCode), SYSTEM_NETWORK_ERROR);
					listener.onCGIRequestFinished(iggError_,null, responseString);
				} else {
					if (null != responseString) {
						// data check
						if (responseString.length() < 32) {
							Log.e(TAG,
									"The length of response content is invalid. Actual length is: "
											+ responseString.length());
							IGGError iggError_ = IGGError.remoteError(new Exception(
									"Error: server returns data error"), REMOTE_DATA_FORMAT_ERROR, responseString);
							listener.onCGIRequestFinished(iggError_,null, responseString);
						} else {
							String result = responseString.substring(0, responseString.length() - 32);
							Log.i(TAG, "CGIGeneralRequest result:" + result);
							try {
								JSONObject jsonObject = new JSONObject(
										result);
								// There is no errCode check here: any JSON that parses is passed
								// through whole, together with the untrimmed body.
								listener.onCGIRequestFinished(IGGError.NoneError(),jsonObject, responseString);
							} catch (JSONException e) {
								IGGError iggError_ = IGGError.remoteError(new Exception(e), REMOTE_DATA_FORMAT_ERROR);
								listener.onCGIRequestFinished(iggError_,null, responseString);
							}

						}
					} else {
						// Here an empty body is reported with REMOTE_DATA_FORMAT_ERROR, whereas
						// the other CGI methods use REMOTE_DATA_EMPTY_ERROR for the same case.
						IGGError iggError_ = IGGError.remoteError(new Exception(
								"Error: server returns data empty"), REMOTE_DATA_FORMAT_ERROR);
						Log.e(TAG, "Can not read response content");
						listener.onCGIRequestFinished(iggError_,null, responseString);
					}

				}
			}
		});
	}

	/**
	 * IGG CGI item format HTTP POST request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param listener  Use the listener's onCGIRequestFinished to callback
	 */
	public void CGIGeneralRequest(String url,
			final HashMap<String, String> parameters,final CGIRequestListener listener) {
		CGIGeneralRequest(url,parameters,CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, listener);
	}

	/**
	 * general HTTP POST request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param files  File list, the file type is HashMap<String, File> The HashMap<key, value> key means form file key, value means file 
	 * @param timeOut  The request read timeout,default time is 15s
	 * @param listener  Use the listener's onGeneralRequestFinished to callback
	 */
	public void postRequest(final String url, final HashMap<String, String> parameters,
			final HashMap<String, File> files,final int timeOut, final GeneralRequestListener listener) {
		new AsyncTask() {

			@SuppressWarnings("deprecation")
			@Override
			protected Object doInBackground(Object... params) {
				HttpURLConnection urlConnection = null;
				HashMap result = new HashMap();
				try {

					urlConnection = (HttpURLConnection) new URL(url).openConnection();
					applyUserAgent(url, urlConnection);

					urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_DELAY);
					if (timeOut != 0) {
						Log.i(TAG, "postRequest timeOut:"+timeOut);
						urlConnection.setReadTimeout(timeOut); 
					} else {
						Log.i(TAG, "postRequest timeOut:"+SO_TIMEOUT_DELAY);
						urlConnection.setReadTimeout(SO_TIMEOUT_DELAY);
					}
					// No request method is set. With doOutput true, HttpURLConnection turns its
					// default GET into POST when the output stream is opened.
					urlConnection.setUseCaches(false);
					urlConnection.setDoOutput(true);
					urlConnection.setRequestProperty("Connection", "Keep-Alive");
					urlConnection.setRequestProperty("Cache-Control", "no-cache");
					urlConnection.setRequestProperty("Content-Type",
							"multipart/form-data" + ";boundary=" + BOUNDARY);
					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);	
					DataOutputStream dos = new DataOutputStream( urlConnection.getOutputStream());	
					
					if(null!=parameters && parameters.size() > 0){
						for(Iterator<String> it = parameters.keySet().iterator();it.hasNext();){
							String key = it.next();
							// Each part is the "--" prefix plus the boundary, a disposition line,
							// a blank line, the content, and CRLF. Example for key a, value 1:
							// "-------igg---sdk", CRLF, "Content-Disposition: form-data;
							// name="a";", CRLF, CRLF, "1", CRLF. writeBytes keeps only the low
							// byte of each char, so keys and file names outside Latin-1 are
							// altered.
							dos.writeBytes(BOUNDARY_PREFIX + BOUNDARY+ CRLF);  
			                dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\";" + CRLF);  
			                dos.writeBytes(CRLF);  
			                // getBytes() encodes with the platform default charset. A null value
			                // throws here and fails the whole upload as a network error.
			                dos.write(parameters.get(key).getBytes());  
			                dos.writeBytes(CRLF);  
						}
					}	
					if(null!=files && files.size() > 0){
						for(Iterator<String> it = files.keySet().iterator();it.hasNext();){
							String key = it.next();

							Log.e(TAG ,"file name:"+files.get(key).getName());
							  dos.writeBytes(BOUNDARY_PREFIX + BOUNDARY+ CRLF);  
			                  dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\";filename=\""
			                           + files.get(key).getName() + "\"" + CRLF);  
			                  dos.writeBytes(CRLF);  
							// the whole file is written at once
							FileInputStream fileInputStream = new FileInputStream(files.get(key));		
							byte[] buffer = new byte[fileInputStream.available()];			
							fileInputStream.read(buffer);	
							dos.write(buffer);	
							fileInputStream.close();		
							dos.writeBytes(CRLF);  
						}
					}
			
					// The closing delimiter ends with two extra dashes. It is written even when
					// both maps are empty, which gives a body made of only this line.
					dos.writeBytes(BOUNDARY_PREFIX + BOUNDARY+"--"+ CRLF);
					dos.flush();
							int responseCode = urlConnection.getResponseCode();
							Log.e(TAG, "postRequest responseCode:"+responseCode);
							if (responseCode == 200) { // 服务器成功返回请求的数据
								result.put("statuscode", responseCode);
								String result_ = FileHelper.readStream(urlConnection.getInputStream());
								Log.i(TAG, "postRequest result:" + result_);
								result.put("rawresponse", result_);
								result.put("iggerror", IGGError.NoneError());
							} else {
								result.put("statuscode", 0);
								result.put("rawresponse", null);
								result.put("iggerror", IGGError.systemError(new Exception(
										"responseCode:" + responseCode), SYSTEM_NETWORK_ERROR));
							}
				} catch (Exception e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object object) {

				HashMap<String,Object> result = (HashMap<String,Object>)object;
				int statucode = (Integer)result.get("statuscode");
				IGGError iggError = (IGGError)result.get("iggerror");
				String responseString = null;
				if(null != result.get("rawresponse")){
					responseString = (String)result.get("rawresponse");
				}
				listener.onGeneralRequestFinished(iggError,statucode, responseString);
			}

		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * general HTTP POST request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is HashMap<String, String> The HashMap<key, value> key means parameter key, value means parameter value
	 * @param files  File list, the file type is HashMap<String, File> The HashMap<key, value> key means form file key, value means file 
	 * @param listener  Use the listener's onGeneralRequestFinished to callback
	 */
	public void postRequest(final String url, final HashMap<String, String> parameters,
			final HashMap<String, File> files,final GeneralRequestListener listener) {
		postRequest(url, parameters, files, SO_TIMEOUT_DELAY, listener);
	}

	/**
	 * Post upload file
	 * @param url  The request url address
	 * @param filePath  File path
	 * @param fileName  File name
	 * @param formName  Paramter name
	 * @param parameters Parameter list
	 * @param listener   Use the listener's onGeneralRequestFinished to callback
	 */
	public void postFileRequest(final String url ,final String filePath , final String fileName,final String formName , final HashMap<String, String> parameters, final GeneralRequestListener listener){
		new AsyncTask() {
			@SuppressWarnings("deprecation")
			@Override
			protected Object doInBackground(Object... params) {
				HttpURLConnection urlConnection = null;
				HashMap result = new HashMap();
				try {
					// A fresh random boundary for each request shadows the class constant, so the
					// header and the body both use the UUID value.
					String BOUNDARY = UUID.randomUUID().toString();  //边界标识   随机生成
					String PREFIX = "--" , LINE_END = "\r\n";  
		
					urlConnection = (HttpURLConnection) new URL(url).openConnection();
					applyUserAgent(url, urlConnection);
					// Only the read timeout is set, at 5 s; the connect timeout stays at the
					// connection's default.
					urlConnection.setReadTimeout(5*1000);   //读取超时时间  
                    urlConnection.setDoInput(true);     //允许输入  
                    urlConnection.setDoOutput(true);    //允许输出  
                    urlConnection.setUseCaches(false);  //不允许使用缓存  
                    urlConnection.setRequestMethod("POST");  
                    urlConnection.setRequestProperty("connection", "keep-alive");  
                    urlConnection.setRequestProperty("Charsert", "UTF-8");  
                    urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BOUNDARY);  
                      
                    StringBuilder builder  =  new StringBuilder();  
					// parameters must not be null, because entrySet() is called without a check.
					// Each text part declares UTF-8, and getBytes() below uses the platform
					// default charset, which is UTF-8 on Android.
					for(Map.Entry<String, String> entry : parameters.entrySet()){  
	                    builder.append(PREFIX);  
	                    builder.append(BOUNDARY);  
	                    builder.append(LINE_END);  
	                    builder.append("Content-Disposition: form-data; name=\""+entry.getKey()+"\""+LINE_END);  
	                    builder.append("Content-Type: text/plain; charset="+"UTF-8"+LINE_END);  
	                    builder.append("Content-Transfer-Encoding: 8bit"+LINE_END);  
	                    builder.append(LINE_END);  
	                    builder.append(entry.getValue());  
	                    builder.append(LINE_END);  
	               }  
					 DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());  
					 // 首先组拼文本类型的参数  
					 dos.write(builder.toString().getBytes());  
					 //发送文件数据  
					 File file = new File(filePath) ;
					 if (file!=null) {  
						 String endLine =   "--" + BOUNDARY + "--" + "\r\n";  
						 StringBuilder  sb_  =  new StringBuilder();  
						 sb_.append(PREFIX);  
						 sb_.append(BOUNDARY);  
						 sb_.append(LINE_END);  
						 /** 
						  * 这里重点注意： 
						  * name里面的值为服务器端需要的key 只有这个key 才可以得到对应的文件 
						  * filename是文件的名字，包含后缀名的   比如:abc.png 
						  */  
						 sb_.append("Content-Disposition: form-data; name=\""+formName+"\"; filename=\""+fileName+"\""+LINE_END);
						 sb_.append("Content-Type: application/octet-stream; charset="+"UTF-8"+LINE_END);  
						 sb_.append(LINE_END);  
						 dos.write(sb_.toString().getBytes());  

						 // The file is copied in 1 KB chunks, so memory use does not grow with
						 // file size. A missing file makes FileInputStream throw, and that is
						 // reported as a network error.
						 InputStream is = new FileInputStream(file);  
						 byte[] bytes = new byte[1024];  
						 int len = 0 ;  
						 while((len=is.read(bytes))!=-1)  
						 {  
							 dos.write(bytes, 0, len);  
						 }  
						 is.close();  
						 dos.write(LINE_END.getBytes());  
			             byte[] end_line = endLine.getBytes();  
			             dos.write(end_line);  
			             dos.flush();   //输出缓存
			             int responseCode = urlConnection.getResponseCode();  
			             if(responseCode==200)
			             {  
			            	String result_ = FileHelper.readStream(urlConnection.getInputStream());
			            	 Log.e(TAG, "rawResponse: " + result_);
							result.put("statuscode", responseCode);
							result.put("rawresponse", result_);
							result.put("iggerror", IGGError.NoneError());
			            }else  
						{  
			            	 result.put("statuscode", 0);
		    			   	 result.put("rawresponse", null);
		    				 result.put("iggerror", IGGError.systemError(new Exception(
							 "statusCode:" + responseCode), SYSTEM_NETWORK_ERROR));
						}  
			            dos.close();
			            urlConnection.disconnect(); 
					 }  
				 }catch (Exception e) {   
					 e.printStackTrace();
	   			   	 result.put("statuscode", 0);
	   			   	 result.put("rawresponse", null);
	   				 result.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));	
	   			 } finally {  
	   				 if (null != urlConnection) {
	   					urlConnection.disconnect(); 
	   				 }
	   			 } 
				return result;
			} 
		
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object object) {
				HashMap<String,Object> result = (HashMap<String,Object>)object;
				int statucode = (Integer)result.get("statuscode");
				IGGError iggError = (IGGError)result.get("iggerror");
				String responseString = null;
				if(null != result.get("rawresponse")){
					responseString = (String)result.get("rawresponse");
				}
				listener.onGeneralRequestFinished(iggError,statucode, responseString);
			}	
		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
	}
	
	/**
	 * Download file
	 * @param url  The request url address
	 * @param fileName  File name
	 * @param filePath  File path
	 * @param downloadlistener  Use the listener's onDownloadRequestFinished to callback
	 */
	public void DownloadFileRequest(final String url ,final String fileName , final String filePath, final DownloadRequestListener downloadlistener){
		new AsyncTask() {
			 @Override
			 protected Object doInBackground(Object... params) {
				 HashMap<String,Object> result_ = new HashMap<String,Object>();
				 InputStream inputStream = null;     
				 try {
					 URL urlHttp = new URL(url);
					 HttpURLConnection urlConnection = (HttpURLConnection)urlHttp.openConnection();
					 applyUserAgent(url, urlConnection);
					 
					 // These are literal 15 s values, and downloads offer no other timeout
					 // setting.
					 urlConnection.setConnectTimeout(15*1000);
					 urlConnection.setReadTimeout(15*1000);
					 // getInputStream throws IOException for 4xx and 5xx statuses, and the
					 // IOException branch reports it; there is no separate status check.
					 inputStream = urlConnection.getInputStream();

					 Log.i(TAG, "getContentType=>"+urlConnection.getContentType());
					 
					 // Only an exact "application/octet-stream" match is saved. Any other type,
					 // including the same type followed by parameters, yields a null file together
					 // with a none error.
					 if(urlConnection.getContentType().equals("application/octet-stream"))
					 {
						 if(inputStream==null)
						 {
							 result_.put("file", null);
							 result_.put("rawresponse", "inputStream is null");
							 result_.put("iggerror", IGGError.NoneError());
						 }else
						 {
							 // A null return from writeSDFromInput is reported as a none error
							 // with a null file, so callers must check the file as well as the
							 // error.
							 File file = FileHelper.writeSDFromInput(filePath, fileName, inputStream); 
							 if(file==null)
							 {
								 result_.put("file", null);
								 result_.put("rawresponse", "download file failed");
								 result_.put("iggerror", IGGError.NoneError());
							 }else
							 {
								result_.put("file", file);
							 	result_.put("rawresponse", "success");
							 	result_.put("iggerror", IGGError.NoneError());
							 }
						 }
					 }else
					 {
						 result_.put("file", null);
						 result_.put("rawresponse", "download file failed,ContentType:text/html");
						 result_.put("iggerror", IGGError.NoneError());
					 }
				} 
				 catch (MalformedURLException e) { 
					 Log.e(TAG, "MalformedURLException occured: " + e.getMessage());
					 result_.put("file", null);
					 result_.put("rawresponse", e.getMessage());
					 result_.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				} catch (IOException e) {    
					 Log.e(TAG, "IOException occured: " + e.getMessage());
					 result_.put("file", null);
					 result_.put("rawresponse", e.getMessage());
					 result_.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				} finally {
					if (null != inputStream) {
						try {
							 inputStream.close();
						} catch (IOException e) {
							Log.e(TAG, "inputStream occured: " + e.getMessage());
							result_.put("file", null);
							result_.put("rawresponse", e.getMessage());
							result_.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));							
							// A failure to close replaces whatever result was stored, even a
							// successful download, and that error result is returned.
							return result_;
						}
					}
				}
				 return result_;
			 }	 
			    
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object object) {
				HashMap<String,Object> result = (HashMap<String,Object>)object;
				IGGError iggError = (IGGError)result.get("iggerror");
				String responseString = null;
				if(null != result.get("rawresponse")){
					responseString = (String)result.get("rawresponse");
				}
				File downloadFile=null;
				if(result.get("file")!=null)
				{
					downloadFile=(File)result.get("file");
				}
				downloadlistener.onDownloadRequestFinished(iggError, responseString, downloadFile);		
			}	
		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
	} 

	/**
	 * general HTTP post json request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is String
	 * @param connectTimeOut  The request connect timeout, default is 15s
	 * @param listener   Use the listener's onGeneralRequestFinished to callback
	 */
	public void postJSONRequest(final String url, final String parameters, final int connectTimeOut, final GeneralRequestListener listener){
		new AsyncTask() {

			@SuppressWarnings("deprecation")
			@Override
			protected Object doInBackground(Object... params) {
				HttpURLConnection urlConnection = null;
				HashMap result = new HashMap();
				try {
					urlConnection = (HttpURLConnection) new URL(url).openConnection();
					applyUserAgent(url, urlConnection);
					urlConnection.setConnectTimeout(connectTimeOut);
					// Only the connect timeout can be set here; the read timeout is fixed at
					// SO_TIMEOUT_DELAY.
					urlConnection.setReadTimeout(SO_TIMEOUT_DELAY);
					urlConnection.setRequestMethod("POST");
					urlConnection.setRequestProperty("Content-Type", "application/json");
					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);
					urlConnection.setUseCaches(false);
					urlConnection.setInstanceFollowRedirects(true);
					// All headers must be set before connect(); after it, setRequestProperty
					// throws IllegalStateException.
					urlConnection.connect();
					Log.i(TAG, "postJSONRequest doInBackground params:" + parameters);
					DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
					// writeBytes sends only the low 8 bits of each char, so the JSON text goes out
					// unchanged only when it is ASCII or Latin-1. A null string throws and is
					// reported as a network error.
					dos.writeBytes(parameters);
					dos.flush();
					dos.close();
					int responseCode = urlConnection.getResponseCode();
					Log.i(TAG, "postJSONRequest responseCode:" + responseCode);
					if (responseCode == 200) { // 服务器成功返回请求的数据
						result.put("statuscode" , responseCode);
						String result_ = readInputStream(urlConnection.getInputStream());
						Log.i(TAG, "postJSONRequest result:" + result_);
						result.put("rawresponse", result_);
						result.put("iggerror", IGGError.NoneError());
					} else {
						result.put("statuscode" , 0);
						result.put("rawresponse", null);
						result.put("iggerror", IGGError.systemError(new Exception(
								"responseCode" + responseCode),SYSTEM_NETWORK_ERROR));
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					result.put("statuscode" , 0);
					result.put("rawresponse", null);
					result.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				} catch (Exception e) {
					e.printStackTrace();
					result.put("statuscode" , 0);
					result.put("rawresponse", null);
					result.put("iggerror", IGGError.systemError(e, SYSTEM_NETWORK_ERROR));
				} finally{
					if(null!=urlConnection){
						urlConnection.disconnect();
					}
				}
				return result;
			}

			// Reads to the end of the stream and closes it. baos.toString() decodes with the
			// platform default charset.
			final String readInputStream(InputStream is) throws IOException
			{
				String result = null;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while((len=is.read(buffer)) != -1)
				{
					baos.write(buffer, 0, len);
				}
				is.close();
				result = baos.toString();
				baos.close();
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object object) {
				HashMap<String,Object> result = (HashMap<String,Object>)object;
				int statucode = (Integer)result.get("statuscode");
				IGGError iggError = (IGGError)result.get("iggerror");
				String responseString = null;
				if(null != result.get("rawresponse")){
					responseString = (String)result.get("rawresponse");
				}
				listener.onGeneralRequestFinished(iggError,statucode, responseString);
			}

		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);

	}
	/**
	 * general HTTP post json request
	 * @param url  The request url address
	 * @param parameters  Parameter list, the parameter type is String
	 * @param listener   Use the listener's onGeneralRequestFinished to callback
	 */
	public void postJSONRequest(final String url, final String parameters, final GeneralRequestListener listener){
		// SO_TIMEOUT_DELAY is passed as the connect timeout; both constants are 15 s.
		postJSONRequest(url,parameters, SO_TIMEOUT_DELAY,listener);
	}


}
