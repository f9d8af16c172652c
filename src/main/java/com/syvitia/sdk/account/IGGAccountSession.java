/*
 * Models the signed-in session and persists it. quickCreate and setHasBind write every field to
 * local storage, and restoreAsCurrent and invalidateCurrentSession rebuild currentSession from
 * that storage. isValid checks the session locally, while verifyIfNeed asks the server. Only
 * restoreAsCurrent and invalidateCurrentSession assign currentSession; quickCreate saves without
 * making its session current, so the caller must assign it. Every storage access needs IGGSDK's
 * application to be set first.
 */
package com.syvitia.sdk.account;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.IGGLoginType;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGFailureToRetryService;
import com.syvitia.util.LocalStorage;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The signed-in player's session: login type, IGG id and access key, valid until its expiry time,
 * with the bound third-party account. The last session is kept in the "IGGSDK_session_file" local
 * storage, from which restoreAsCurrent reads it back at start-up.
 */
public class IGGAccountSession {
    /**
     * Null until restoreAsCurrent or invalidateCurrentSession runs; any code can read or replace
     * it.
     */
    public static IGGAccountSession currentSession;

    private static final String TAG = "IGGAccountSession";
    static final String STORAGE_NAME = "IGGSDK_session_file";
    static final String KEY_LOGIN_TYPE = "loginType";
    static final String KEY_IGG_ID = "iggId";
    static final String KEY_ACCESS_KEY = "accessKey";
    static final String KEY_EXPIRE_AT = "expireAt";
    static final String KEY_HAS_BIND = "hasBind";
    static final String KEY_THIRD_PLATFORM_KEY = "thirdPlatformKey";
    static final String KEY_THIRD_PLATFORM_ID = "thirdPlatformId";

    /** Told whether the server still takes the session: both flags false when it does. */
    public interface IGGSessionListener {
        void onSessionExpired(boolean expired, boolean requireReauth, IGGAccountSession session);
    }

    private final IGGLoginType loginType;
    private final String iggId;
    private final String accesskey;
    private final String expireAt;
    private final String thirdPlatformKey;
    private final String thirdPlatformId;
    private boolean hasBind;
    /**
     * Held in memory only: save never writes it, so it is lost on restore.
     */
    private HashMap<String, String> extra;

    /**
     * Package-private, so code in other packages makes sessions through the static factories. Null
     * strings become empty so isValid and save never meet null; only loginType may stay null.
     */
    IGGAccountSession(IGGLoginType loginType, String iggId, String accesskey, boolean hasBind, String expireAt,
                      String thirdPlatformKey, String thirdPlatformId) {
        this.loginType = loginType;
        this.iggId = iggId == null ? "" : iggId;
        this.accesskey = accesskey == null ? "" : accesskey;
        this.hasBind = hasBind;
        this.expireAt = expireAt == null ? "" : expireAt;
        this.thirdPlatformKey = thirdPlatformKey == null ? "" : thirdPlatformKey;
        this.thirdPlatformId = thirdPlatformId == null ? "" : thirdPlatformId;
    }

    /**
     * Builds a new LocalStorage on every call, always over STORAGE_NAME, using IGGSDK's
     * application.
     */
    private static LocalStorage storage() {
        return new LocalStorage(IGGSDK.sharedInstance().getApplication(), STORAGE_NAME);
    }

    /** Makes the stored session (an empty, invalid one when none is stored) the current one. */
    public static IGGAccountSession restoreAsCurrent() {
        LocalStorage storage = storage();
        String type = storage.readString(KEY_LOGIN_TYPE);
        // An empty type, which save writes for a null loginType, restores as null; any other
        // stored text must be an IGGLoginType name, or valueOf throws IllegalArgumentException.
        currentSession = new IGGAccountSession(type.isEmpty() ? null : IGGLoginType.valueOf(type),
                storage.readString(KEY_IGG_ID), storage.readString(KEY_ACCESS_KEY), storage.readBoolean(KEY_HAS_BIND),
                storage.readString(KEY_EXPIRE_AT), storage.readString(KEY_THIRD_PLATFORM_KEY),
                storage.readString(KEY_THIRD_PLATFORM_ID));
        return currentSession;
    }

    /** A new session, stored as the one to restore at the next start. */
    public static IGGAccountSession quickCreate(IGGLoginType loginType, String iggId, String accessKey, boolean hasBind,
                                                String expireAt, String thirdPlatformKey, String thirdPlatformId) {
        IGGAccountSession session = new IGGAccountSession(loginType, iggId, accessKey, hasBind, expireAt,
                thirdPlatformKey, thirdPlatformId);
        // Saved at once, overwriting the previously stored session; currentSession is left as it
        // was.
        session.save();
        return session;
    }

    /** Forgets the stored session; the current one becomes an empty, invalid session, returned. */
    public static IGGAccountSession invalidateCurrentSession() {
        // A null type and empty strings make a session that isValid rejects; saving it overwrites
        // every stored key, so the next restore also yields an invalid session.
        currentSession = new IGGAccountSession(null, "", "", false, "", "", "");
        currentSession.save();
        return currentSession;
    }

    private void save() {
        LocalStorage storage = storage();
        // Written as the constant's name and read back by valueOf in restoreAsCurrent; null
        // becomes the empty string that the restore checks for.
        storage.writeString(KEY_LOGIN_TYPE, loginType == null ? "" : loginType.name());
        storage.writeString(KEY_IGG_ID, iggId);
        storage.writeString(KEY_ACCESS_KEY, accesskey);
        storage.writeBoolean(KEY_HAS_BIND, hasBind);
        storage.writeString(KEY_EXPIRE_AT, expireAt);
        storage.writeString(KEY_THIRD_PLATFORM_KEY, thirdPlatformKey);
        storage.writeString(KEY_THIRD_PLATFORM_ID, thirdPlatformId);
    }

    /** True with an IGG id and an access key whose expiry time ("yyyy-MM-dd HH:mm:ss") is ahead. */
    public boolean isValid() {
        if (iggId.isEmpty() || accesskey.isEmpty()) {
            return false;
        }
        try {
            // Parsed in the device's default time zone with a new formatter on each call. An empty
            // or malformed expireAt throws ParseException, which counts as invalid. Example:
            // "2099-01-01 00:00:00" is after now, so the result is true.
            Date expiry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(expireAt);
            return expiry.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Asks the CGI server (/public/checkAccessKey) whether it still takes the access key. A refusal
     * means the session expired and the player must sign in again; when the server can't be
     * reached, the locally valid session stands.
     */
    public void verifyIfNeed(final IGGSessionListener listener) {
        // Sends the check on every call, whatever isValid says; the listener must be non-null,
        // since the callback uses it without a check.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_key", accesskey);
        params.put("m_game_id", IGGSDK.sharedInstance().getGameId());
        IGGFailureToRetryService service = new IGGFailureToRetryService();
        // Retrying on failure is turned on only when UMS transport security is enabled.
        service.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        service.postCGIRequestForFlatStruct(IGGURLHelper.getCGIURL("/public/checkAccessKey"), params,
                new IGGFailureToRetryService.IGGRequestListener() {
                    @Override
                    public void onIGGRequestFinished(IGGError error, JSONObject result, String body) {
                        // Any error other than codes 4000, 5000 and 5001 counts as a refusal; no
                        // error, or one of those three codes, yields false. Example: code 4000
                        // gives onSessionExpired(false, false, this), and code 1 gives (true,
                        // true, this). The callback reads error without a null check.
                        boolean refused = error.isOccurred() && error.getErrorCode() != 4000
                                && error.getErrorCode() != 5000 && error.getErrorCode() != 5001;
                        listener.onSessionExpired(refused, refused, IGGAccountSession.this);
                    }
                });
    }

    public void dumpToLogCat() {
        // The access key prints as *** and thirdPlatformKey is left out.
        Log.i(TAG, "loginType:" + loginType + ", iggId:" + iggId + ", accessKey:***, hasBind:" + hasBind
                + ", expireAt:" + expireAt + ", thirdPlatformId:" + thirdPlatformId);
    }

    public IGGLoginType getLoginType() {
        return loginType;
    }

    public String getIGGId() {
        return iggId;
    }

    public String getAccesskey() {
        return accesskey;
    }

    public String getThirdPlatformId() {
        return thirdPlatformId;
    }

    public void setHasBind(boolean hasBind) {
        this.hasBind = hasBind;
        // Rewrites every stored key from this session's fields, not only the flag.
        save();
    }

    public void setExtra(HashMap<String, String> extra) {
        this.extra = extra;
    }
}
