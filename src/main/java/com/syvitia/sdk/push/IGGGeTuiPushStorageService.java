/*
 * Keeps the game id, IGG id and GeTui reg id as strings in a LocalStorage named
 * "getui_push_message". Instances are created on demand by the intent service and the push
 * manager, and every instance opens the same storage name.
 */
package com.syvitia.sdk.push;

import android.content.Context;

import com.syvitia.util.LocalStorage;

public class IGGGeTuiPushStorageService {

    public static final String storagePushName = "getui_push_message";

    private LocalStorage storage;

    /**
     * 提供个推推送通知存储相关服务
     * @param context
     */
    public IGGGeTuiPushStorageService(Context context) {
        this.storage = new LocalStorage(context, storagePushName);
    }

    /**
     * 当前游戏ID
     * @return
     */
    public String currentGameId() {
        return this.storage.readString("gameId");
    }

    /**
     * 当前IGG ID
     * @return
     */
    public String currentIGGId() {
        return this.storage.readString("iggId");
    }

    /**
     * 当前个推RegId
     * @return
     */
    public String currentRegId() {
        return this.storage.readString("regId");
    }

    /**
     * 设置 游戏id
     */
    public synchronized void setGameId(String gameId) {
        // Unlike the other setters, this passes null straight to storage.
        this.storage.writeString("gameId", gameId);
    }
    /**
     * 设置当前IGG ID.
     * @param iggId
     */
    public synchronized void setIGGId(String iggId) {
        if (iggId == null) {
            // Null is turned into "", so clearing the id and passing null store the same value.
            iggId = "";
        }

        this.storage.writeString("iggId", iggId);
    }

    /**
     * 设置个推RegId
     * @param regId
     */
    public synchronized void setRegId(String regId) {
        if (regId == null) {
            regId = "";
        }

        this.storage.writeString("regId", regId);
    }
}
