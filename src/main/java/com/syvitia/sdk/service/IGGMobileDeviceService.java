/*
 * Builds a small field map for each call and sends it with the inherited CGIRequestForFlatStruct
 * to a path on the push host. Register and unregister share send, which passes only the error on;
 * markMessage passes the error together with a success flag derived from it.
 */
package com.syvitia.sdk.service;

import android.content.Context;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The push server's device API, on the push host (IGGURLHelper.getDeviceRegisterAPI), in the CGI
 * format: a device's registration id for a push type (3 GCM, 6 ADM, 7 GeTui) and IGG id is
 * registered or removed, and a pushed message's state is reported. Listeners are called on the
 * main thread.
 */
public class IGGMobileDeviceService extends IGGService {
    /**
     * Each path is joined to the push host by getDeviceRegisterAPI, and the constants are public
     * so other code can reuse them.
     */
    public static final String REGISTER_PATH = "/api/device/register";
    public static final String UNREGISTER_PATH = "/api/device/unregister";
    public static final String MARK_MESSAGE_PATH = "/api/message/mark";

    public interface DeviceRegistrationListener {
        void onDeviceRegistrationFinished(IGGError error);
    }

    public interface messageMarkingListener {
        void onMessageMarkingFinished(IGGError error, boolean success);
    }

    /** Registers the device for the game that the SDK was set up with. */
    public void registerDevice(String pushType, String regId, String iggId, String adId,
            DeviceRegistrationListener listener) {
        // Takes the application and game id from IGGSDK, so this overload needs the SDK to be set
        // up first.
        registerDevice(IGGSDK.sharedInstance().getApplication(), IGGSDK.sharedInstance().getGameId(), pushType,
                regId, iggId, adId, listener);
    }

    /** Registers the device for gameId (a receiver may run before the SDK is set up). */
    public void registerDevice(Context context, String gameId, String pushType, String regId, String iggId,
            String adId, DeviceRegistrationListener listener) {
        // All five values go into the map as given, null included, under the server's short field
        // names.
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("g_id", gameId);
        fields.put("d_type", pushType);
        fields.put("d_regid", regId);
        fields.put("iggid", iggId);
        fields.put("d_adid", adId);
        send(REGISTER_PATH, fields, listener);
    }

    public void unregisterDevice(String regId, DeviceRegistrationListener listener) {
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("g_id", IGGSDK.sharedInstance().getGameId());
        // Unregistering names only the game and the registration id, with no push type or IGG id.
        fields.put("d_regid", regId);
        send(UNREGISTER_PATH, fields, listener);
    }

    public void markMessage(String messageId, String state, final messageMarkingListener listener) {
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("m_qid", messageId);
        fields.put("m_state", state);
        CGIRequestForFlatStruct(IGGURLHelper.getDeviceRegisterAPI(MARK_MESSAGE_PATH), fields, new CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGError error, JSONObject result, String responseString) {
                // success mirrors error.isNone(): it is true exactly when no error occurred.
                listener.onMessageMarkingFinished(error, error.isNone());
            }
        });
    }

    /**
     * Shared by register and unregister, so both report through the same listener type and the
     * same host.
     */
    private void send(String path, HashMap<String, String> fields, final DeviceRegistrationListener listener) {
        CGIRequestForFlatStruct(IGGURLHelper.getDeviceRegisterAPI(path), fields, new CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGError error, JSONObject result, String responseString) {
                listener.onDeviceRegistrationFinished(error);
            }
        });
    }
}
