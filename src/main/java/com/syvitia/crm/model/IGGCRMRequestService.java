/*
 * Builds and sends CRM HTTP requests. Each method joins the CRM API base URL with a command and
 * suffix, merges the shared headers with per-call headers, and hands the request to an IGGHttpFlow
 * asynchronously. Response bytes are turned into a string, logged with the URL and forwarded to
 * the caller's IGGHttpCallback; failures pass through unchanged. One shared instance is built on
 * demand and can be swapped through setMockInstance. cancelAllRequest drops it, so the next
 * getInstance builds a fresh one.
 */
package com.syvitia.crm.model;

import android.text.TextUtils;

import com.syvitia.crm.IGGCRM;
import com.syvitia.crm.common.net.IGGBaseHttpCallback;
import com.syvitia.crm.common.net.IGGHttpFlow;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.util.VersionUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 构建所有 模块请求前的统一请求
 * <p/>
 */
public class IGGCRMRequestService {

    /**
     * One HTTP flow per instance; every request from this service goes through it, and
     * cancelAllRequest cancels them together.
     */
    private IGGHttpFlow okHttpFlow;

    /**
     * Shared instance read by getInstance, replaced by setMockInstance and cleared by
     * cancelAllRequest.
     */
    private static IGGCRMRequestService crmRequestManager;

    /**
     * Headers sent on every request. Only the version header is in it, set once in the
     * constructor; each call copies it into a new map instead of changing it.
     */
    private Map<String, String> commonHead;
    private static final String DEFAULT_IGGCRM_VERSION = "2.0";

    public static final String IGGCRM_GAMEID_KEY = "X-IGGCRM-GAMEID";
    public static final String IGGCRM_SESSION_KEY = "X-IGGCRM-SESSION";
    public static final String IGGCRM_DEVICEID_KEY = "X-IGGCRM-DEVICEID";
    private static final String IGGCRM_VERSION_KEY = "X-IGGCRM-VERSION";

    public IGGCRMRequestService() {
        this.okHttpFlow = new IGGHttpFlow();
        this.commonHead = new HashMap<>();

        // The version is read once, when the instance is built, using IGGCRM's application
        // context.
        String iggsdkVersion = VersionUtil.getIGGSDKVersion(IGGCRM.getApplicationContext());
        // sdk版本为空时使用默认版本
        commonHead.put(IGGCRM_VERSION_KEY, TextUtils.isEmpty(iggsdkVersion) ? DEFAULT_IGGCRM_VERSION : iggsdkVersion);
    }

    /**
     * The null check is repeated inside the class lock, so two threads racing on the first call do
     * not each keep a separate instance.
     */
    public static IGGCRMRequestService getInstance() {

        if (null == crmRequestManager) {
            synchronized (IGGCRMRequestService.class) {
                if (null == crmRequestManager) {
                    crmRequestManager = new IGGCRMRequestService();
                }
            }
        }
        return crmRequestManager;
    }

    /**
     * Replaces the shared instance outright, e.g. with a test double. Passing null makes the next
     * getInstance build a real one.
     */
    public static void setMockInstance(IGGCRMRequestService mInstance) {
        crmRequestManager = mInstance;
    }


    /**
     * 发送get请求
     *
     * @param command
     * @param commondSuffix
     * @param headParam
     * @param urlParam
     * @param httpCallback
     * @throws IOException
     */
    public void getRequestByURLConnection(String command, String commondSuffix, final Map<String, String> headParam,
                                            final Map<String, String> urlParam, final IGGHttpCallback httpCallback) throws IOException {
        // Base API URL, then command and suffix. urlParam is appended as a query by the helper in
        // common.utils, which shares its simple name with the com.syvitia.sdk class used for the base
        // URL.
        String urlPrefix = IGGURLHelper.getCRMApiURL() + command + commondSuffix;
        final String fullURL = com.syvitia.crm.common.utils.IGGURLHelper.getUrl(urlPrefix, urlParam);
        IGGLogUtils.printInfo("get request url:" + fullURL);

        //公共请求头参数
        Map<String, String> headerMap = new HashMap<>();
        // Common headers go in first, so a per-call header with the same name overwrites them. For
        // example, an X-IGGCRM-VERSION in headParam replaces the configured version.
        headerMap.putAll(commonHead);
        //请求头参数
        if ((headParam != null) && (headParam.size() > 0)) {
            headerMap.putAll(headParam);
        }

        okHttpFlow.asyncGetRequestByURLConnection(fullURL, headerMap, new IGGBaseHttpCallback() {
            @Override
            public void onResponse(byte[] content) {
                // The body is decoded with the platform default charset before it is logged and
                // forwarded. The callback receives the whole body as one string.
                String contentStr = new String(content);
                IGGLogUtils.printInfo("url:" + fullURL + "--http get Response:" + contentStr);
                httpCallback.onResponse(contentStr);
            }

            @Override
            public void onFailure(Exception connEx) {
                httpCallback.onFailure(connEx);
            }
        });
    }

    /**
     * 发送post请求
     *
     * @param command
     * @param commandSuffix
     * @param headerMap
     * @param paramMap
     * @param filesUpload
     * @param timeout
     * @param httpCallback
     */
    public void postRequestByURLConnection(String command, String commandSuffix, final HashMap<String, String> headerMap,
                                             final Map<String, String> paramMap, final Map<String, String> filesUpload, int timeout, final IGGHttpCallback httpCallback) throws IOException {
        // Passing null params adds no query string, so the URL is just base URL, command and
        // suffix. paramMap and filesUpload go to the flow together with the timeout.
        final String fullURL = com.syvitia.crm.common.utils.IGGURLHelper.getUrl(IGGURLHelper.getCRMApiURL() + command + commandSuffix, null);
        IGGLogUtils.printInfo("post request url:" + fullURL);

        //公共请求头参数
        Map<String, String> header = new HashMap<>();
        header.putAll(commonHead);
        //请求头参数
        if ((headerMap != null) && (headerMap.size() > 0)) {
            header.putAll(headerMap);
        }

        okHttpFlow.asyncPostRequestByURLConnection(fullURL, header, paramMap, filesUpload, timeout, new IGGBaseHttpCallback() {
            @Override
            public void onResponse(byte[] content) {
                String contentStr = new String(content);
                IGGLogUtils.printInfo("url:" + fullURL + "--http get Response:" + contentStr);
                httpCallback.onResponse(contentStr);
            }

            @Override
            public void onFailure(Exception connEx) {
                httpCallback.onFailure(connEx);
            }
        });
    }

    /**
     * 发送post请求
     *
     * @param command
     * @param commandSuffix
     * @param headParam
     * @param param         请求所需参数
     * @param httpCallback
     * @throws IOException
     */
    public void postRequestByURLConnection(String command, String commandSuffix, final Map<String, String> headParam,
                                             final String param, final IGGHttpCallback httpCallback) throws IOException {
        // This overload sends a prebuilt string body, logged in full through printLongInfo before
        // sending.
        final String fullURL = com.syvitia.crm.common.utils.IGGURLHelper.getUrl(IGGURLHelper.getCRMApiURL() + command + commandSuffix, null);
        IGGLogUtils.printInfo("post request url:" + fullURL);
        IGGLogUtils.printLongInfo("post param:" + param);

        //公共请求头参数
        Map<String, String> headerMap = new HashMap<>();
        headerMap.putAll(commonHead);
        //请求头参数
        if ((headParam != null) && (headParam.size() > 0)) {
            headerMap.putAll(headParam);
        }

        okHttpFlow.asyncPostRequestByURLConnection(fullURL, headerMap, param, new IGGBaseHttpCallback() {
            @Override
            public void onResponse(byte[] content) {
                String contentStr = new String(content);
                IGGLogUtils.printInfo("url:" + fullURL + "--http get Response:" + contentStr);
                httpCallback.onResponse(contentStr);
            }

            @Override
            public void onFailure(Exception connEx) {
                httpCallback.onFailure(connEx);
            }
        });
    }

    /**
     * 发送post请求
     *
     * @param command
     * @param commandSuffix
     * @param headParam
     * @param param
     * @param httpCallback
     * @throws IOException
     */
    public void postRequestByURLConnection(String command, String commandSuffix, final Map<String, String> headParam,
                                             final Map<String, String> param, final IGGHttpCallback httpCallback) throws IOException {
        // Works like the string overload, except the body is a map and it is logged through its
        // toString.
        final String fullURL = com.syvitia.crm.common.utils.IGGURLHelper.getUrl(IGGURLHelper.getCRMApiURL() + command + commandSuffix, null);
        IGGLogUtils.printInfo("post request url:" + fullURL);
        IGGLogUtils.printLongInfo("post param:" + param);

        //公共请求头参数
        Map<String, String> headerMap = new HashMap<>();
        headerMap.putAll(commonHead);
        //请求头参数
        if ((headParam != null) && (headParam.size() > 0)) {
            headerMap.putAll(headParam);
        }

        okHttpFlow.asyncPostRequestByURLConnection(fullURL, headerMap, param, new IGGBaseHttpCallback() {
            @Override
            public void onResponse(byte[] content) {
                String contentStr = new String(content);
                IGGLogUtils.printInfo("url:" + fullURL + "--http get Response:" + contentStr);
                httpCallback.onResponse(contentStr);
            }

            @Override
            public void onFailure(Exception connEx) {
                httpCallback.onFailure(connEx);
            }
        });
    }

    /**
     * 取消所有网络请求
     */
    public void cancelAllRequest() {
        // Cancels the requests pending in this instance's flow, then clears the shared reference.
        // The next getInstance then builds a new service with its own flow and a freshly read
        // version header. References callers already hold still point at the old instance.
        okHttpFlow.cancelAllRequest();
        crmRequestManager = null;
    }
}
