package com.syvitia.sdk.account;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.util.LocalStorage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The signed-in player's session: IGG id and access key, valid until its expiry time. The last
 * session is kept in the "IGGSDK_session_file" local storage, from which restoreAsCurrent reads
 * it back at start-up.
 */
public class IGGAccountSession {
    public static IGGAccountSession currentSession;

    static final String STORAGE_NAME = "IGGSDK_session_file";
    static final String KEY_IGG_ID = "iggId";
    static final String KEY_ACCESS_KEY = "accessKey";
    static final String KEY_EXPIRE_AT = "expireAt";

    private final String iggId;
    private final String accesskey;
    private final String expireAt;

    IGGAccountSession(String iggId, String accesskey, String expireAt) {
        this.iggId = iggId;
        this.accesskey = accesskey;
        this.expireAt = expireAt;
    }

    /** Makes the stored session (an empty, invalid one when none is stored) the current one. */
    public static IGGAccountSession restoreAsCurrent() {
        LocalStorage storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), STORAGE_NAME);
        currentSession = new IGGAccountSession(storage.readString(KEY_IGG_ID), storage.readString(KEY_ACCESS_KEY),
                storage.readString(KEY_EXPIRE_AT));
        return currentSession;
    }

    /** True with an IGG id and an access key whose expiry time ("yyyy-MM-dd HH:mm:ss") is ahead. */
    public boolean isValid() {
        if (iggId.isEmpty() || accesskey.isEmpty()) {
            return false;
        }
        try {
            Date expiry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(expireAt);
            return expiry.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    public String getIGGId() {
        return iggId;
    }

    public String getAccesskey() {
        return accesskey;
    }
}
