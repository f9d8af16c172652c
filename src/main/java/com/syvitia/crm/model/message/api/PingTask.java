/*
 * Asks the server for a message state through a getRequest call on "/v1" and the ping path, and
 * hands the outcome to a MessageStateCallback. fetchState sends BaseModel's common headers and no
 * query map. On success it parses the body with Gson as ResultData<State>, and handleResult turns
 * that into the State given to onResult. Errors that the client reports through its callback go to
 * onError, and so does an IOException thrown while sending.
 */
package com.syvitia.crm.model.message.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syvitia.crm.model.BaseModel;
import com.syvitia.crm.model.CrmHttpClient;
import com.syvitia.crm.model.ResponseCallback;
import com.syvitia.crm.model.bean.ResultData;
import com.syvitia.crm.model.message.callback.MessageStateCallback;
import com.syvitia.crm.model.message.bean.State;

import java.io.IOException;
import java.util.Map;

public class PingTask extends BaseModel {

    public static final String PING_PATH = "/ping";

    public void fetchState(final MessageStateCallback callback) {

        try {
            CrmHttpClient
                    .getInstance()
                    .getRequest("/v1",
                            PING_PATH,
                            buildCommonHeaders(),
                            (Map) null,
                            new ResponseCallback() {
                                @Override
                                public void onError(Exception ex) {
                                    callback.onError(ex);
                                }

                                @Override
                                public void onSuccess(String response) {
                                    State state = null;
                                    Gson gson = new Gson();
                                    ResultData<State> result = null;
                                    try {
                                        result = gson.fromJson(response, new TypeToken<ResultData<State>>() {
                                        }.getType());
                                    } catch (JsonSyntaxException e) {
                                        // A malformed body is only logged. result stays null and
                                        // is still passed to handleResult, so the caller sees
                                        // onResult rather than onError.
                                        e.printStackTrace();
                                    }
                                    state = handleResult(result);
                                    callback.onResult(state);
                                }
                            }
                    );
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }
}
