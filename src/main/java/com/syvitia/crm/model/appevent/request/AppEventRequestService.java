/*
 * Sends one AppEvent to the server as a JSON body and reports the outcome through a
 * CommitAppEventCallback. The common dynamic headers are fetched and given a JSON content type.
 * They go with the serialized event to the shared IGGCRMRequestService under "/v1". The reply is
 * parsed into a ResultData and passed to getResultDataContent before the callback hears of
 * success.
 */
package com.syvitia.crm.model.appevent.request;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syvitia.crm.model.IGGCRMRequestService;
import com.syvitia.crm.model.IGGHttpCallback;
import com.syvitia.crm.model.IGGModuleBaseRequest;
import com.syvitia.crm.model.appevent.bean.AppEvent;
import com.syvitia.crm.model.appevent.response.CommitAppEventCallback;
import com.syvitia.crm.model.bean.ResultData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 记录游戏内事件请求
 */
public class AppEventRequestService extends IGGModuleBaseRequest {

    /**
     * Path appended after the "/v1" version prefix passed in commitAppEvent.
     */
    private static final String API_IN_APP_EVENT = "/in_app_event/new";

    /**
     * 记录游戏内事件，以JSON形式提交到服务器
     */
    public void commitAppEvent(AppEvent appEvent,final CommitAppEventCallback callback){
        try {
            HashMap<String, String> headParams = (HashMap<String, String>) getDynamicCommonHeadParam();
            // Marks the body as JSON, since the event goes out as one serialized string rather
            // than as form parameters.
            headParams.put("Content-Type", "application/json");
            Gson gson = new Gson();
            IGGCRMRequestService.getInstance().postRequestByURLConnection("/v1", API_IN_APP_EVENT,
                    headParams, gson.toJson(appEvent), new IGGHttpCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            callback.onFailure(e);
                        }

                        @Override
                        public void onResponse(String responseString) {
                            Gson gson = new Gson();
                            ResultData<ArrayList<String>> result = null;
                            try {
                                // If the reply does not parse, result stays null and is still
                                // passed to getResultDataContent below.
                                result = gson.fromJson(responseString, new TypeToken<ResultData<ArrayList<String>>>() {
                                }.getType());
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            getResultDataContent(result);
                            // onResponse carries no data and is called after every reply that
                            // reaches here, whether or not it parsed.
                            callback.onResponse();
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from building or sending the request also ends in onFailure, so the
            // caller sees it like a transport failure.
            callback.onFailure(e);
        }
    }

}
