/*
 * Builds requests to a promotion server and turns its JSON answers into showcase objects and
 * status codes for listeners. initialize must run first: it records the context and the Android
 * ID, then looks up the advertising ID on a worker thread and calls back on the caller's thread
 * when that lookup ends. buildRequestUrl joins those device IDs with the game and user IDs into
 * one query string. loadShowcase, onDismiss and onDismissForever each send a GET request built
 * from it with their own action. Results reach listeners as a code string: "0" for success, B000
 * for unparseable JSON, B001 for a failed request, or a code taken from the server's answer.
 */
package com.syvitia.sdk.promotion;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.promotion.listener.IGGInitializationListener;
import com.syvitia.sdk.promotion.listener.IGGShowcaseLoadingListener;
import com.syvitia.sdk.promotion.listener.IGGShowcaseOperationListener;
import com.syvitia.sdk.promotion.model.IGGPromotionReward;
import com.syvitia.sdk.promotion.model.IGGShowcase;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.DeviceWrapUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGPromotionService {
    private static final String TAG = "IGGPromotionService";

    /**
     * Set by initialize; buildRequestUrl reads it for the MAC address lookup, so no request can be
     * built before initialize has run.
     */
    private Context context;
    /**
     * Written on the initialize caller's thread only when the lookup succeeds; on failure it keeps
     * its earlier value, and buildRequestUrl still adds it as the adid parameter.
     */
    private String advertisingId;

    /**
     * Gets an empty value instead of staying unset when reading the setting throws.
     */
    private String androidId;

    private String IGGId;

    private String gameId;

    /**
     * The game and user IDs go into every request exactly as given, with no URL encoding.
     */
    public IGGPromotionService(String gameId, String IGGId) {
        this.gameId = gameId;
        this.IGGId = IGGId;
    }

    /**
     * Named subclass from which initialize builds its anonymous handler; it adds no behavior of
     * its own.
     */
    private static class AdvertisingIdHandler extends Handler {}

    /**
     * Generate Promotion Service request URL
     */
    private String buildRequestUrl(String action) {
        String requestParams;
        try {
            // Only aid and mac are URL-encoded as UTF-8, which needs androidId to be set by
            // initialize first; the MAC lookup follows the SDK's device ID strategy.
            requestParams = "gid=" + gameId + "&uid=" + IGGId +
                    "&aid=" + URLEncoder.encode(androidId, "utf-8") + "&adid=" + advertisingId +
                    "&mac=" + URLEncoder.encode(DeviceWrapUtils.getLocalMacAddress(context,
                    IGGSDK.sharedInstance().getDeviceIdStrategy()), "utf-8") + "&action=" + action + "&platform=android";

            // The FP family uses the alternate host and every other family the default one; both
            // get the same script path below.
            String urlHttpFormat = IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP ?
                IGGURLHelper.getHttpHead() + "app-promotion-alt.example" :
                IGGURLHelper.getHttpHead() + "app-promotion.example";

            // For action close the result is the chosen host followed by
            // /app-install/client-api.php?gid=…&action=close&platform=android.
            return String.format("%s?%s", urlHttpFormat + "/app-install/client-api.php", requestParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Initialize Service
     */
    public void initialize(final Context context, final IGGInitializationListener listener) {
        this.context = context;

        // Reading the ANDROID_ID setting can throw; the catch below logs the failure and leaves an
        // empty ID.
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            androidId = "";
            Log.w(TAG, "Failed to get androidId");
            ex.printStackTrace();
        }

        // The handler binds to the looper of the thread that calls initialize, so that thread
        // needs one, as the main thread has; the listener then runs there. What 0 carries the ID,
        // what 1 marks a failed lookup and leaves advertisingId unchanged, and the listener is
        // called in both cases.
        final Handler handler = new AdvertisingIdHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    advertisingId = (String)msg.obj;
                }
                listener.onInitializeFinished(IGGPromotionService.this);
            }
        };

        // getAdvertisingIdInfo blocks on I/O and throws IllegalStateException on the main thread,
        // so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception ex = null;
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    String adId = adInfo.getId();
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = adId;
                    handler.sendMessage(msg);
                } catch (IllegalStateException | GooglePlayServicesRepairableException | IOException | GooglePlayServicesNotAvailableException e) {
                    ex = e;
                }
                // The failure message is sent after the try block, so a caught exception still
                // yields one message and one listener call.
                if (ex != null) {
                    handler.sendEmptyMessage(1);
                    Log.w(TAG, "failed to get adId");
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Retrieve promotion info from server
     */
    public void loadShowcase(final IGGShowcaseLoadingListener listener) {
        IGGService.GeneralRequestListener l = new IGGService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGError error,
                   Integer statusCode, String response) {
                // Transport failure: B001 with the message of the underlying exception.
                if (error.isOccurred()) {
                    listener.onShowcaseLoaded(null, "B001", error.getOriginal().getMessage());
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    int errCode = json.getInt("error");
                    // A non-zero error field is a server-side refusal: 30001 maps to B101, and any
                    // other code passes through as decimal text, so 40002 becomes "40002".
                    if (errCode != 0) {
                        String iggSdkErrCode;
                        switch (errCode) {
                            case 30001:
                                iggSdkErrCode = "B101";
                                break;
                            default:
                                iggSdkErrCode = String.valueOf(errCode);
                                break;
                        }
                        Log.w(TAG, response);
                        listener.onShowcaseLoaded(null, iggSdkErrCode, json.getString("msg"));
                    } else {
                        // Every key read below must be present with a matching type; a missing one
                        // throws JSONException, and the listener gets B000 instead of a partial
                        // showcase.
                        JSONObject jsonObj = json.getJSONObject("result");
                        IGGPromotionReward reward = new IGGPromotionReward();
                        reward.setPointsAwarded(jsonObj.getInt("points"));
                        reward.setRewardName(jsonObj.getString("point_name"));

                        IGGShowcase showcase = new IGGShowcase();
                        showcase.setId(jsonObj.getInt("id"));
                        showcase.setTitle(jsonObj.getString("title"));
                        showcase.setContent(jsonObj.getString("content"));
                        showcase.setBannerImageURL(jsonObj.getString("img"));
                        showcase.setReward(reward);
                        showcase.setTargetApp(jsonObj.getString("target_app_sign"));
                        showcase.setTargetURL(jsonObj.getString("click_url"));
                        listener.onShowcaseLoaded(showcase, "0", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onShowcaseLoaded(null, "B000", e.getMessage());
                }
            }
        };

        // No extra parameters; everything the server needs is in the query string built from the
        // state initialize set.
        new IGGService().getRequest(buildRequestUrl("fetch-promotion"), null, l);
    }

    /**
     * Dismiss promotion content
     */
    public void onDismiss(IGGShowcase showcase, final IGGShowcaseOperationListener listener) {
        // showcase must be non-null; only its id is sent, as an extra request parameter.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("id", String.valueOf(showcase.getId()));

        IGGService.GeneralRequestListener l = new IGGService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGError error, Integer statusCode, String response) {
                if (error.isOccurred()) {
                    // Unlike in loadShowcase, the listener may be null here, so each callback is
                    // guarded.
                    if (listener != null) {
                        listener.onFinished("B001", error.getOriginal().getMessage());
                    }
                    return;
                }

                try {
                    JSONObject json = new JSONObject(response);
                    int errCode = json.getInt("error");
                    // Any non-zero server code becomes B002 with the server's msg text; there is
                    // no per-code mapping as in loadShowcase.
                    if (errCode != 0) {
                        if (listener != null) {
                            listener.onFinished("B002", json.getString("msg"));
                        }
                        return;
                    }

                    if (listener != null) {
                        listener.onFinished("0", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null) {
                        listener.onFinished("B000", e.getMessage());
                    }
                }
            }
        };
        // Differs from onDismissForever only in the action name sent to the server.
        new IGGService().getRequest(buildRequestUrl("close"), data, l);
    }

    /**
     * Dismiss promotion content and never show again
     */
    public void onDismissForever(IGGShowcase showcase, final IGGShowcaseOperationListener listener) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("id", String.valueOf(showcase.getId()));

        IGGService.GeneralRequestListener l = new IGGService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGError error, Integer statusCode, String response) {
                if (error.isOccurred()) {
                    if (listener != null) {
                        listener.onFinished("B001", error.getOriginal().getMessage());
                    }
                    return;
                }

                try {
                    JSONObject json = new JSONObject(response);
                    int errCode = json.getInt("error");
                    if (errCode != 0) {
                        if (listener != null) {
                            listener.onFinished("B002", json.getString("msg"));
                        }
                        return;
                    }

                    if (listener != null) {
                        listener.onFinished("0", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null) {
                        listener.onFinished("B000", e.getMessage());
                    }
                }
            }
        };
        // Same request and result codes as onDismiss, with action ignore.
        new IGGService().getRequest(buildRequestUrl("ignore"), data, l);
    }
}
