/*
 * Sends CRM API requests asynchronously through one HttpClient2 and hands each response body back
 * to a ResponseCallback as a string. Every request URL is the server-center URL from
 * IGGCRMServerCenterSelector, then the API version prefix, then the path. GET requests put their
 * params in the query, while POST requests send them in the body. Each call copies the instance's
 * common headers, which hold only the SDK version, and then lays the caller's headers on top.
 * reset shuts the client down and drops the shared instance, so the next getInstance builds a new
 * one.
 */
package com.syvitia.crm.model;

import android.text.TextUtils;

import com.syvitia.crm.IGGCRM;
import com.syvitia.crm.common.http.HttpCallback;
import com.syvitia.crm.common.http.HttpClient2;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.common.utils.UrlUtils;
import com.syvitia.crm.ext.server_center.IGGCRMServerCenterSelector;
import com.syvitia.util.VersionUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CrmHttpClient {
    /**
     * The version header is filled by the constructor. The game, session and device header names
     * are public so that BaseModel.buildCommonHeaders can fill them.
     */
    private static final String VERSION_HEADER = "X-IGGCRM-VERSION";
    public static final String GAME_ID_HEADER = "X-IGGCRM-GAMEID";
    public static final String SESSION_HEADER = "X-IGGCRM-SESSION";
    public static final String DEVICE_ID_HEADER = "X-IGGCRM-DEVICEID";
    private static final String DEFAULT_VERSION = "2.0";

    private static CrmHttpClient instance;

    private HttpClient2 httpClient;
    private Map<String, String> commonHeaders;

    /**
     * Replaces the shared instance, so later getInstance calls return the supplied client instead
     * of building one.
     */
    public static void setInstance(CrmHttpClient instance) {
        CrmHttpClient.instance = instance;
    }

    /**
     * Creates the shared instance on first use and checks for null again inside the class lock, so
     * two threads racing on first use do not both construct one.
     */
    public static CrmHttpClient getInstance() {
        if (instance == null) {
            synchronized (CrmHttpClient.class) {
                if (instance == null) {
                    instance = new CrmHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * The SDK version is read once here and stays fixed for this instance's life. A null or empty
     * version falls back to DEFAULT_VERSION.
     */
    public CrmHttpClient() {
        httpClient = new HttpClient2();
        commonHeaders = new HashMap<>();

        String sdkVersion = VersionUtil.getIGGSDKVersion(IGGCRM.getApplicationContext());
        commonHeaders.put(VERSION_HEADER, TextUtils.isEmpty(sdkVersion) ? DEFAULT_VERSION : sdkVersion);
    }

    /**
     * Multipart POST with a per-call timeout: params and files go to HttpClient2 as the form body,
     * and the URL gets no query. Unlike the other POST methods, it does not log its params.
     */
    public void postFormWithTimeout(String apiVersion, String path, HashMap<String, String> headers, Map<String, String> params, Map<String, String> files, int timeout, final ResponseCallback callback) throws IOException{
        String basePath = IGGCRMServerCenterSelector.sharedInstance().getServerCenterURL();
        final String url = UrlUtils.appendQuery(basePath + apiVersion + path, null);
        IGGLogUtils.printInfo("post request url:" + url);
        Map<String, String> httpHeaders = new HashMap<>();
        // The common headers are copied first, so a caller header with the same name overwrites
        // them in this per-call map and leaves commonHeaders unchanged.
        httpHeaders.putAll(commonHeaders);
        if (headers != null && headers.size() > 0) {
            httpHeaders.putAll(headers);
        }
        httpClient.postMultipartAsync(url, httpHeaders, params, files, timeout, new HttpCallback() {
            @Override
            public void onSuccess(byte[] result) {
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                final String str = new String(result);
                IGGLogUtils.printInfo("url:" + url + "--"
                        + "http get Response:" + str);
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Posts a raw string body, such as JSON with a Content-Type header the caller supplies. The
     * whole body is written to the long log before sending.
     */
    public void postBody(String apiVersion, String path, Map<String, String> headers, String body, final ResponseCallback callback) throws IOException {
        String basePath = IGGCRMServerCenterSelector.sharedInstance().getServerCenterURL();
        final String url = UrlUtils.appendQuery(basePath + apiVersion + path, null);
        IGGLogUtils.printInfo("post request url:" + url);
        IGGLogUtils.printLongInfo("post param:" + body);
        Map<String, String> httpHeaders = new HashMap<>();
        httpHeaders.putAll(commonHeaders);
        if (headers != null && headers.size() > 0) {
            httpHeaders.putAll(headers);
        }
        httpClient.postBodyAsync(url, httpHeaders, body, new HttpCallback() {
            @Override
            public void onSuccess(byte[] result) {
                final String str = new String(result);
                IGGLogUtils.printInfo("url:" + url + "--"
                        + "http get Response:" + str);
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * This is the only method that puts params into the URL. For example, path "/faq/categories"
     * with parent_id=7 is joined to the server-center URL, and UrlUtils.appendQuery appends the
     * pair.
     */
    public void getRequest(String apiVersion, String path, Map<String, String> headers, Map<String, String> params, final ResponseCallback callback) throws IOException {
        String basePath = IGGCRMServerCenterSelector.sharedInstance().getServerCenterURL();
        final String url = UrlUtils.appendQuery(basePath + apiVersion + path, params);
        IGGLogUtils.printInfo("get request url:" + url);
        Map<String, String> httpHeaders = new HashMap<>();
        httpHeaders.putAll(commonHeaders);
        if (headers != null && headers.size() > 0) {
            httpHeaders.putAll(headers);
        }
        httpClient.getAsync(url, httpHeaders, new HttpCallback() {
            @Override
            public void onSuccess(byte[] result) {
                final String str = new String(result);
                IGGLogUtils.printInfo("url:" + url + "--"
                        + "http get Response:" + str);
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Sends params as a form body and logs the whole params map before sending.
     */
    public void postForm(String apiVersion, String path, Map<String, String> headers, Map<String, String> params, final ResponseCallback callback) throws IOException {
        String basePath = IGGCRMServerCenterSelector.sharedInstance().getServerCenterURL();
        final String url = UrlUtils.appendQuery(basePath + apiVersion + path, null);
        IGGLogUtils.printInfo("post request url:" + url);
        IGGLogUtils.printLongInfo("post param:" + params);
        Map<String, String> httpHeaders = new HashMap<>();
        httpHeaders.putAll(commonHeaders);
        if (headers != null && headers.size() > 0) {
            httpHeaders.putAll(headers);
        }
        httpClient.postFormAsync(url, httpHeaders, params, new HttpCallback() {
            @Override
            public void onSuccess(byte[] result) {
                final String str = new String(result);
                IGGLogUtils.printInfo("url:" + url + "--"
                        + "http get Response:" + str);
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Shuts down the HttpClient2 and clears the shared instance. A caller still holding this
     * object keeps the client that was just shut down, so later requests should go through
     * getInstance.
     */
    public void reset() {
        httpClient.shutdown();
        CrmHttpClient.instance = null;
    }
}
