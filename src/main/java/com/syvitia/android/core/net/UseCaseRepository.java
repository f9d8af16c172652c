/*
 * Each public method only builds a Callable, and nothing touches the network until Runner calls it
 * on a worker thread. post builds a form from the field map, leaves out null values, sends it to
 * baseUrl plus the path through one shared OkHttp client, and parses the body as a BaseModel of
 * the given type. A status outside 2xx is thrown as an IOException, which Runner turns into the
 * subscriber's onError.
 */
package com.syvitia.android.core.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvitia.android.core.model.BaseModel;
import com.syvitia.android.core.model.LoginModel;
import com.syvitia.android.core.model.NewMessageModel;
import com.syvitia.android.core.model.NoticeModel;
import com.syvitia.android.core.model.TokenModel;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The community API's calls, each a form POST to the server's base url plus its path, answered
 * with a BaseModel as JSON. A call is made when the Runner runs it.
 */
public class UseCaseRepository {
    /**
     * One client serves every instance, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String baseUrl;

    /**
     * The context is not kept; the paths begin with a slash and are joined as plain text, so a
     * base that ends in a slash would give a double slash.
     */
    public UseCaseRepository(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Callable<BaseModel<NoticeModel>> checkNewNoticeMessage(String gameId, String sdkId, String lang, String deviceId) {
        return post("/api/notice/check", NoticeModel.class,
                fields("gameId", gameId, "sdkId", sdkId, "lang", lang, "deviceId", deviceId));
    }

    /**
     * The caller's map is sent as it is, in its own iteration order; it is read only when the call
     * runs, so changes made before then are sent too.
     */
    public Callable<BaseModel<LoginModel>> getLogin(Map<String, Object> keyMap) {
        return post("/api/login", LoginModel.class, keyMap);
    }

    public Callable<BaseModel<TokenModel>> checkToken(String accessToken) {
        return post("/api/token/check", TokenModel.class, fields("accessToken", accessToken));
    }

    public Callable<BaseModel<NewMessageModel>> checkNewMessage(String uin, String gameId, String accountId, String sdkId) {
        return post("/api/message/check", NewMessageModel.class,
                fields("uin", uin, "gameId", gameId, "accountId", accountId, "sdkId", sdkId));
    }

    /**
     * Arguments alternate key and value, and an odd count throws ArrayIndexOutOfBoundsException at
     * the last key; the LinkedHashMap keeps the form fields in the order given.
     */
    private static Map<String, Object> fields(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private <T> Callable<BaseModel<T>> post(final String path, final Class<T> type, final Map<String, Object> fields) {
        return new Callable<BaseModel<T>>() {
            @Override
            public BaseModel<T> call() throws IOException {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, Object> field : fields.entrySet()) {
                    // A null value leaves the field out entirely; any other value is sent as its
                    // String.valueOf text, so Integer 3 becomes 3.
                    if (field.getValue() != null) {
                        form.add(field.getKey(), String.valueOf(field.getValue()));
                    }
                }
                Request request = new Request.Builder().url(baseUrl + path).post(form.build()).build();
                // try-with-resources closes the response and its body even when the parsing
                // throws.
                try (Response response = CLIENT.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        // A 500 answer on the login call, for example, throws HTTP 500 from
                        // /api/login.
                        throw new IOException("HTTP " + response.code() + " from " + path);
                    }
                    // getParameterized builds BaseModel of the given type at run time, since the
                    // erased T would otherwise leave obj as a generic map; an empty body makes
                    // fromJson return null, which WgSubscriber reports as an empty answer.
                    return new Gson().fromJson(response.body().string(),
                            TypeToken.getParameterized(BaseModel.class, type).getType());
                }
            }
        };
    }
}
