/*
 * Shared base for the API model classes: buildCommonHeaders supplies the game, session and device
 * headers a request carries, and handleResult unwraps a parsed server reply into its data.
 * Subclasses call buildCommonHeaders before sending through CrmHttpClient, then pass the parsed
 * reply to handleResult.
 */
package com.syvitia.crm.model;

import android.content.Context;
import android.content.Intent;

import com.syvitia.crm.IGGCRM;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.model.bean.ResultData;

import java.util.HashMap;
import java.util.Map;

public class BaseModel {
    protected static final String API_VERSION_PREFIX = "/v1";
    /**
     * Returns the payload only when the reply's status is 200; a null reply or any other status
     * gives null. A non-200 reply is written to the release log with its error code and message,
     * and code 4003 also sends a broadcast whose error_code extra holds that code.
     */
    protected <T> T handleResult(ResultData<T> result) {
        T data = null;
        if (result != null) {
            if (result.getStatus() == 200) {
                data = result.getData();
            } else {
                // 4003: let the FAQ container show its error dialog
                if (result.getError().getCode() == 4003) {
                    Context context = IGGCRM.getApplicationContext();
                    if (context != null) {
                        Intent intent = new Intent();
                        intent.setAction("Show_Error_Dialog_FAQContainerActivity");
                        intent.putExtra("error_code", result.getError().getCode());
                        context.sendBroadcast(intent);
                    }
                }
                IGGLogUtils.logRelease("error code:" + result.getError().getCode() + ",error message:"
                        + result.getError().getMessage());
            }
        }
        return data;
    }

    /**
     * Null values become empty strings, so all three headers are always present, and the session
     * is masked in the log. Each call returns a new HashMap, so callers may cast it and add their
     * own entries.
     */
    protected Map<String, String> buildCommonHeaders() {
        Map<String, String> headers = new HashMap<>();
        String gameId = IGGCRM.getIGGCRMDelegate().getGameId();
        String session = IGGCRM.getIGGCRMDelegate().getAccesskey();
        String deviceId = IGGCRM.getIGGCRMDelegate().getDeviceRegisterId();
        IGGLogUtils.printInfo("gameId:" + gameId + "," + "session:" + (session == null ? null : "***") + " ,deviceId:" + deviceId);
        headers.put(CrmHttpClient.GAME_ID_HEADER, gameId == null ? "" : gameId);
        headers.put(CrmHttpClient.SESSION_HEADER, session == null ? "" : session);
        headers.put(CrmHttpClient.DEVICE_ID_HEADER, deviceId == null ? "" : deviceId);
        return headers;
    }

}
