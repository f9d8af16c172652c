/*
 * Asks the server's "/ping" endpoint for the CRM system state and hands the parsed State to a
 * GetAppStatesCallback. The request carries only the common dynamic headers and no parameters. The
 * reply is parsed once into a ResultData of State, and its content is taken out with
 * getResultDataContent.
 */
package com.syvitia.crm.model.message.request;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syvitia.crm.model.IGGCRMRequestService;
import com.syvitia.crm.model.IGGHttpCallback;
import com.syvitia.crm.model.IGGModuleBaseRequest;
import com.syvitia.crm.model.bean.ResultData;
import com.syvitia.crm.model.message.bean.State;
import com.syvitia.crm.model.message.response.GetAppStatesCallback;

import java.io.IOException;

/**
 * 获取CRM系统状态
 */
public class AppStatesRequestService extends IGGModuleBaseRequest {

    /**
     * Public, unlike the other endpoint paths; it is appended after the "/v1" prefix.
     */
    public static final String API_GET_STATES = "/ping";

    /**
     * 获取CRM系统状态
     */
    public void requestAppStates(final GetAppStatesCallback callback) {
        try {
            IGGCRMRequestService.getInstance().getRequestByURLConnection(
                    "/v1", API_GET_STATES,
                    getDynamicCommonHeadParam(), null, new IGGHttpCallback() {
                        @Override
                        public void onResponse(String responseString) {
                            Gson gson = new Gson();
                            ResultData<State> state = null;
                            try {
                                // Unlike the FAQ reads, there is no fallback parse for an error
                                // shape. A JsonSyntaxException leaves state null, and that null is
                                // still passed on.
                                state = gson.fromJson(responseString, new TypeToken<ResultData<State>>() {
                                }.getType());
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            State responseState = (State) getResultDataContent(state);
                            // onResponse is reached for every reply received, so a reply that
                            // could not be read as a State arrives here rather than in onFailure.
                            callback.onResponse(responseState);
                        }
                        @Override
                        public void onFailure(Exception e) {
                            callback.onFailure(e);
                        }
                    });
        } catch (IOException e) {
            // An IOException is printed and passed to the callback's onFailure.
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

}
