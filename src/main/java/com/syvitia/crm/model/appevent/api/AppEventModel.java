/*
 * Reports one app event: Gson serializes the event to JSON, and it is posted to
 * /v1/in_app_event/new with the common headers plus a JSON content type.
 */
package com.syvitia.crm.model.appevent.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syvitia.crm.model.BaseModel;
import com.syvitia.crm.model.CrmHttpClient;
import com.syvitia.crm.model.ResponseCallback;
import com.syvitia.crm.model.appevent.bean.AppEvent;
import com.syvitia.crm.model.appevent.callback.AppEventCallback;
import com.syvitia.crm.model.bean.ResultData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *  API 上报 AppEvent
 */

public class AppEventModel extends BaseModel {
    private static final String NEW_EVENT_PATH = "/in_app_event/new";

    /**
     * 上报 AppEvent
     */
    public void reportEvent(AppEvent appEvent, final AppEventCallback callback) {
        try {
            // The cast holds because buildCommonHeaders builds a new HashMap on each call, so
            // adding Content-Type here does not touch other requests.
            HashMap<String, String> headers = (HashMap<String, String>) buildCommonHeaders();
            headers.put("Content-Type", "application/json");
            Gson gson = new Gson();
            String events = gson.toJson(appEvent);
            CrmHttpClient.getInstance().postBody(API_VERSION_PREFIX, NEW_EVENT_PATH, headers, events, new ResponseCallback() {
                @Override
                public void onError(Exception e) {
                    callback.onError(e);
                }

                @Override
                public void onSuccess(String response) {
                    ResultData<ArrayList<String>> resultData = null;
                    Gson gson = new Gson();
                    try {
                        resultData = gson.fromJson(response, new TypeToken<ResultData<ArrayList<String>>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // The reply is parsed and passed to handleResult only for its logging and the
                    // 4003 broadcast. The callback reports success whenever the HTTP call
                    // succeeded, even if parsing failed or the status was not 200.
                    handleResult(resultData);
                    callback.onSuccess();
                }
            });
        } catch (IOException e) {
            // An IOException thrown while the request is issued reaches the same onError as a
            // transport error.
            e.printStackTrace();
            callback.onError(e);
        }
    }
}
