/*
 * Builds the web page URLs for the forum, live chat, payment live chat and service pages under one
 * base host. The lazily created singleton fixes baseURL in its constructor from the SDK's regional
 * center, family and HTTPS switch. Those settings must therefore be in place before the first
 * sharedInstance() call, and later changes are not seen here. Each URL method adds the game ID and
 * query values read from the current account session at call time. The live chat URLs also carry a
 * URL-encoded description of the client built by buildGameInfo.
 */
package com.syvitia.sdk;

import android.util.Log;

import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Assist to build all urls of webpage. Use sharedInstance() to get IGGURLBundle instance.
 */
public class IGGURLBundle {

    /**
     * Created on the first sharedInstance() call and never replaced, so baseURL keeps the host
     * chosen at that moment.
     */
    private static IGGURLBundle instance;

    /**
     * Caches sdk base url.
     */
    private String baseURL;

    /**
     * The regional center must be non-null, because a switch on a null enum throws
     * NullPointerException. TW is the only case split by family, and SND lands on the same host as
     * the default branch.
     */
    private IGGURLBundle() {
        switch (IGGSDK.sharedInstance().getRegionalCenter()) {
            case SND:
                baseURL = IGGURLHelper.getHttpHead()+"goto.sdkhost.example";
                break;
            case TW:
                if(IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP){
                    baseURL = IGGURLHelper.getHttpHead()+"goto.familyhost.example";
                }else{
                    baseURL = IGGURLHelper.getHttpHead()+"goto-tw.sdkhost.example";
                }
                break;
            case SG:
                baseURL = IGGURLHelper.getHttpHead()+"goto-sg.sdkhost.example";
                break;
            case EU:
                baseURL = IGGURLHelper.getHttpHead()+"goto-eu.sdkhost.example";
                break;
            default:
                baseURL = IGGURLHelper.getHttpHead()+"goto.sdkhost.example";
                break;
        }
    }

    /**
     * Return the user ID.
     *
     * @return ID of current user, or an empty string without a session.
     */
    private String getIGGId() {
        // Returning an empty string when there is no session leaves the uid and username
        // parameters present but empty, rather than the text "null".
        return IGGAccountSession.currentSession == null
                ? "" : IGGAccountSession.currentSession.getIGGId();
    }

    /**
     * Return access key.
     *
     * @return access key of current user, or an empty string without a session.
     */
    private String getAccessKey() {
        return IGGAccountSession.currentSession == null
                ? "" : IGGAccountSession.currentSession.getAccesskey();
    }

    /**
     * Builds the version, device, os and network description of this client.
     * @return URL encoded game info string
     */
    private String buildGameInfo(){
        // Fields are separated by ';', the version name and code are joined by '#', and device
        // items are joined by ','. For example, name "1.2" with code 5 gives "version:1.2#5;". The
        // network item ends with ',' rather than ';'.
        String info = "version:" + DeviceUtil.getAppVersionName(IGGSDK.sharedInstance().getApplication()) + "#" + DeviceUtil.getAppVersionCode(IGGSDK.sharedInstance().getApplication()) + ";";
        info += "device:" + android.os.Build.MANUFACTURER + "," + android.os.Build.MODEL + "," + DeviceUtil.getDeviceDisplay(IGGSDK.sharedInstance().getApplication())+ ";";
        info += "os:android,"+android.os.Build.VERSION.RELEASE+";";
        info += "network:"+DeviceUtil.getNetworkState(IGGSDK.sharedInstance().getApplication())+",";

        Log.e("getGameInfo", "info:" + info);

        String data = "";
        try {
            // Encoding makes the whole string one query value: ':' becomes "%3A", ';' becomes
            // "%3B", '#' becomes "%23" and a space becomes '+'.
            data = URLEncoder.encode(info, "UTF-8");
        } catch(UnsupportedEncodingException e) {
            // If encoding throws, data stays empty, so game_info is sent blank instead of
            // unencoded.
            System.err.println(e);
        }
        return data;
    }

    public static IGGURLBundle sharedInstance() {
        // The first caller triggers host selection, so the SDK settings read in the constructor
        // are the ones in effect at that call.
        if(instance == null) {
            instance = new IGGURLBundle();
        }
        return instance;
    }

    /**
     * Return url of the forum page.
     *
     * @return url string
     */
    public String forumURL() {
        // The access key and ID are appended without URL encoding, unlike game_info.
        String url = baseURL + "/game/forum/" + IGGSDK.sharedInstance().getGameId();
        url += "?signed_key=" + getAccessKey();
        url += "&uid=" + getIGGId();
        return url;
    }

    public String livechatURL() {
        String url = baseURL + "/game/livechat/" + IGGSDK.sharedInstance().getGameId();
        url += "?signed_key=" + getAccessKey();
        url += "&uid=" + getIGGId();
        // username carries the same ID value as uid.
        url += "&username=" + getIGGId();
        url += "&game_info=" + buildGameInfo();

        return url;
    }

    public String paymentLivechatURL() {
        // Same query as livechatURL, on the path with "/payment" added after the game ID.
        String url = baseURL + "/game/livechat/" + IGGSDK.sharedInstance().getGameId() + "/payment";
        url += "?signed_key=" + getAccessKey();
        url += "&uid=" + getIGGId();
        url += "&username=" + getIGGId();
        url += "&game_info=" + buildGameInfo();
        return url;
    }

    public String serviceURL() {
        String url = baseURL + "/game/service/" + IGGSDK.sharedInstance().getGameId();
        // dev_ver is the raw device model, not encoded, and the string ends with "&l=" with no
        // value.
        url += "?mobile=1";
        url += "&login=1";
        url += "&signed_key=" + getAccessKey();
        url += "&dev_ver=" + android.os.Build.MODEL;
        url += "&game_ver=" + DeviceUtil.getAppVersionName(IGGSDK.sharedInstance().getApplication());
        url += "&l=";

        return url;
    }
}
