/*
 * Sends GET requests to two fixed hosts, a support service and a billing service, through its own
 * IGGHttpFlow. Unlike the CRM service it adds no common headers: headParam goes to the flow as
 * given. The query is built from params by the common IGGURLHelper. Response bytes are turned into
 * a string, logged and passed to the caller's callback, and failures pass straight through. A
 * shared instance is built on demand and can be replaced through setMockInstance.
 */
package com.syvitia.crm.model;

import com.syvitia.crm.common.net.IGGBaseHttpCallback;
import com.syvitia.crm.common.net.IGGHttpFlow;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.common.utils.IGGURLHelper;

import java.io.IOException;
import java.util.Map;

public class IGGPayRequestService {

    private static final String SUPPORT_BASE_URL = "https://helpdesk.example/service";
    private static final String PAY_BASE_URL = "https://billing.example";

    private IGGHttpFlow okHttpFlow;

    private static IGGPayRequestService crmPayRequestService;

    public IGGPayRequestService() {
        this.okHttpFlow = new IGGHttpFlow();
    }

    public static IGGPayRequestService getInstance() {

        if (null == crmPayRequestService) {
            synchronized (IGGPayRequestService.class) {
                if (null == crmPayRequestService) {
                    crmPayRequestService = new IGGPayRequestService();
                }
            }
        }
        return crmPayRequestService;
    }

    public static void setMockInstance(IGGPayRequestService mInstance) {
        crmPayRequestService = mInstance;
    }

    public void getRequestByURLConnection(String command, final Map<String, String> headParam,
                                          final Map<String, String> params, final IGGHttpCallback httpCallback) throws IOException {
        // The command is appended directly to the support base. For example, "/faq" with {id=1}
        // yields the support base followed by "/faq?id=1".
        String fullURL = IGGURLHelper.getUrl(SUPPORT_BASE_URL + command, params);
        IGGLogUtils.printInfo("get request url:" + fullURL);

        okHttpFlow.asyncGetRequestByURLConnection(fullURL, headParam, new IGGBaseHttpCallback() {
            @Override
            public void onFailure(Exception connEx) {
                httpCallback.onFailure(connEx);
            }

            @Override
            public void onResponse(byte[] content) {
                // The body is decoded with the platform default charset; the callback receives the
                // whole body as one string.
                String contentStr = new String(content);
                IGGLogUtils.printInfo("http get Response:" + contentStr);
                httpCallback.onResponse(contentStr);
            }
        });
    }

    public void getRequestByURLConnectionForPay(String command, final Map<String, String> headParam,
                                          final Map<String, String> params, final IGGHttpCallback httpCallback) throws IOException {
        // Same as the support request above, except it uses the billing base URL.
        String fullURL = IGGURLHelper.getUrl(PAY_BASE_URL + command, params);
        IGGLogUtils.printInfo("get request url:" + fullURL);
        okHttpFlow.asyncGetRequestByURLConnection(fullURL, headParam, new IGGBaseHttpCallback() {
            @Override
            public void onFailure(Exception connEx) {
                httpCallback.onFailure(connEx);
            }

            @Override
            public void onResponse(byte[] content) {
                String contentStr = new String(content);
                IGGLogUtils.printInfo("http get Response:" + contentStr);
                httpCallback.onResponse(contentStr);
            }
        });
    }

}
