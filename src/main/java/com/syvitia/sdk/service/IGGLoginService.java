/*
 * Every login and bind builds a string map and funnels it into post, which sends it through a
 * retrying CGI service and turns a success into a string map. Logins build their map from
 * IGGLoginInfo through fields, which drops null and empty values. Binds by key use bindFields,
 * which keeps empty values. The listener receives either the error with a null map, or the
 * flattened result.
 */
package com.syvitia.sdk.service;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.bean.IGGLoginInfo;
import com.syvitia.sdk.error.IGGError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Guest and third-party logins and binds on the CGI server. Each call posts the login fields to
 * its endpoint (/public/GuestLogin, /public/ThirdLogin, /public/ThirdAccountBind for Facebook,
 * phone and Google binds, /public/ThirdPlatformBind for WeChat, Amazon, Instagram, Twitter and
 * Line) and hands the listener the server's error, or the result's fields as strings with
 * "errCode" "0".
 */
public class IGGLoginService {

    public interface LoginOperationListener {
        void onLoginOperationFinished(IGGError error, Map<String, Object> response);
    }

    public interface BindThirdAccoutListener {
        void onBindFinished(IGGError error, Map<String, Object> result);
    }

    public void guestLogin(IGGLoginInfo info, LoginOperationListener listener) {
        post("/public/GuestLogin", fields(info), listener);
    }

    public void thirdFacebookAccountLogin(IGGLoginInfo info, LoginOperationListener listener) {
        post("/public/ThirdLogin", fields(info), listener);
    }

    /** Google Play: the token from Play services and the device's guest id. */
    public void thirdAccountLogin(IGGLoginInfo info, LoginOperationListener listener) {
        HashMap<String, String> params = fields(info);
        // Set after fields, so "googleplus" overrides whatever type the login info carried.
        params.put("type", "googleplus");
        post("/public/ThirdLogin", params, listener);
    }

    public void thirdWechatAccountLogin(IGGLoginInfo info, LoginOperationListener listener) {
        post("/public/ThirdLogin", fields(info), listener);
    }

    public void thirdAmazonAccountLogin(IGGLoginInfo info, LoginOperationListener listener) {
        post("/public/ThirdLogin", fields(info), listener);
    }

    public void thirdAccountCommonLogin(IGGLoginInfo info, LoginOperationListener listener) {
        post("/public/ThirdLogin", fields(info), listener);
    }

    /** Binds the third-party account (key: its token, or the phone number with its code). */
    public void thirdAccountBind(String accessKey, String type, String key, String code, LoginOperationListener listener) {
        post("/public/ThirdAccountBind", bindFields(accessKey, type, key, code), listener);
    }

    public void weChatAccountBind(String accessKey, String authCode, LoginOperationListener listener) {
        // WeChat and Amazon binds pass an empty code, and bindFields still sends code as an empty
        // field rather than dropping it.
        post("/public/ThirdPlatformBind", bindFields(accessKey, "WeChat", authCode, ""), listener);
    }

    public void amazonAccountBind(String accessKey, String token, LoginOperationListener listener) {
        post("/public/ThirdPlatformBind", bindFields(accessKey, "Amazon", token, ""), listener);
    }

    public void thirdAccountCommonBind(IGGLoginInfo info, final BindThirdAccoutListener listener) {
        HashMap<String, String> params = fields(info);
        // key is added beside rd_access_key, which fields already put when it is non-empty, so the
        // same value goes under both names.
        params.put("key", info.getRdAccessKey());
        // The bind listener is adapted to a login listener, so one post path serves both.
        post("/public/ThirdPlatformBind", params, new LoginOperationListener() {
            @Override
            public void onLoginOperationFinished(IGGError error, Map<String, Object> response) {
                listener.onBindFinished(error, response);
            }
        });
    }

    private static HashMap<String, String> bindFields(String accessKey, String type, String key, String code) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_key", accessKey);
        // The game id comes from IGGSDK here, not from a login info, so binds need the SDK to be
        // set up first.
        params.put("m_game_id", IGGSDK.sharedInstance().getGameId());
        params.put("type", type);
        params.put("key", key);
        params.put("code", code);
        return params;
    }

    private static HashMap<String, String> fields(IGGLoginInfo info) {
        HashMap<String, String> params = new HashMap<String, String>();
        put(params, "m_game_id", info.getGameId());
        // keepTime and flag are numbers turned into text, never empty, so they are always sent; a
        // keep time of 0 goes as "0".
        put(params, "m_keeptime", String.valueOf(info.getKeepTime()));
        put(params, "m_guest", info.getGuest());
        put(params, "m_key", info.getKey());
        put(params, "type", info.getType());
        put(params, "platform_id", info.getPlatformId());
        put(params, "platform_secret", info.getPlatformSecret());
        put(params, "rd_access_key", info.getRdAccessKey());
        put(params, "auth_code", info.getAuthCode());
        put(params, "verification_code", info.getVerificationCode());
        put(params, "google_plus_token", info.getGooglePlusToken());
        put(params, "access_key", info.getAccessKey());
        put(params, "flag", String.valueOf(info.getFlag()));
        return params;
    }

    /**
     * Skips null and "", so absent login fields are left out of the form rather than sent blank; a
     * login with no Google token, for example, sends no google_plus_token.
     */
    private static void put(HashMap<String, String> params, String name, String value) {
        if (value != null && !value.isEmpty()) {
            params.put(name, value);
        }
    }

    private static void post(String path, HashMap<String, String> params, final LoginOperationListener listener) {
        IGGFailureToRetryService service = new IGGFailureToRetryService();
        // Retry is switched on exactly when the SDK reports UMS transport security as enabled.
        service.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        service.postCGIRequestForFlatStruct(IGGURLHelper.getCGIURL(path), params, new IGGFailureToRetryService.IGGRequestListener() {
            @Override
            public void onIGGRequestFinished(IGGError error, JSONObject result, String body) {
                // On error the map is null, so listeners must test the error first.
                if (error.isOccurred()) {
                    listener.onLoginOperationFinished(error, null);
                    return;
                }
                Map<String, Object> response = new HashMap<String, Object>();
                // keys() walks only the top-level names of the flat result.
                for (Iterator<String> names = result.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // optString turns every value into text: a number 12 becomes "12", and a
                    // nested object becomes its JSON text.
                    response.put(name, result.optString(name));
                }
                // Written after the loop, so it replaces any errCode the server sent.
                response.put("errCode", "0");
                listener.onLoginOperationFinished(error, response);
            }
        });
    }
}
