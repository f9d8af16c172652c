/*
 * Sends GET requests to the two fixed base URLs in SUPPORT_BASE_URL and PAY_BASE_URL through its
 * own HttpClient2 and returns each body as a string. Unlike CrmHttpClient, it adds no common
 * headers and does not use the server-center URL, so callers pass the whole header map themselves.
 */
package com.syvitia.crm.model;

import com.syvitia.crm.common.http.HttpCallback;
import com.syvitia.crm.common.http.HttpClient2;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.common.utils.UrlUtils;

import java.io.IOException;
import java.util.Map;

public class ExternalServiceClient {
    /**
     * Paths are joined to these bases by plain concatenation, with no separator added.
     */
    private static final String SUPPORT_BASE_URL = "http://support.example" + "/module/service";
    private static final String PAY_BASE_URL = "http://pay.example";

    private static ExternalServiceClient instance;

    private HttpClient2 httpClient;

    public static void setInstance(ExternalServiceClient instance) {
        ExternalServiceClient.instance = instance;
    }

    /**
     * Uses the same double-checked creation as CrmHttpClient. setInstance can swap the instance,
     * but there is no reset.
     */
    public static ExternalServiceClient getInstance() {
        if (instance == null) {
            synchronized (ExternalServiceClient.class) {
                if (instance == null) {
                    instance = new ExternalServiceClient();
                }
            }
        }
        return instance;
    }

    public ExternalServiceClient() {
        httpClient = new HttpClient2();
    }

    /**
     * Builds the URL from the base, the path and the params as a query, and passes headers to
     * HttpClient2 unchanged. It then forwards either the error or the body, decoded with the
     * platform default charset, to callback.
     */
    public void getSupportRequest(String path, Map<String, String> headers, Map<String, String> params, final ResponseCallback callback) throws IOException {
        final String url = UrlUtils.appendQuery(SUPPORT_BASE_URL + path, params);
        IGGLogUtils.printInfo("get request url:" + url);
        httpClient.getAsync(url, headers, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }

            @Override
            public void onSuccess(byte[] result) {
                final String str = new String(result);
                IGGLogUtils.printInfo("http get Response:" + str);
                callback.onSuccess(str);
            }
        });
    }

    /**
     * Identical to getSupportRequest except for the base URL.
     */
    public void getPayRequest(String path, Map<String, String> headers, Map<String, String> params, final ResponseCallback callback) throws IOException {
        final String url = UrlUtils.appendQuery(PAY_BASE_URL + path, params);
        IGGLogUtils.printInfo("get request url:" + url);
        httpClient.getAsync(url, headers, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }

            @Override
            public void onSuccess(byte[] result) {
                final String str = new String(result);
                IGGLogUtils.printInfo("http get Response:" + str);
                callback.onSuccess(str);
            }
        });
    }
}
