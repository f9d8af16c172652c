/*
 * A plain bean that the game fills through setters; BrowserWebActivity reads it back from the JSON
 * saved in the preferences, and the service launcher serializes it with Gson.
 */
package com.syvitia.android.core.model;

import com.syvitia.android.WegamersSDK;

/**
 * What the game hands WegamersSDK.setSdkParams: the player's account id in the game, the game's
 * id in the SDK, the player's nickname, and the community API (the outward server unless an http
 * url is given).
 */
public class WeGamersSDKParams {
    private String gameAccountId;
    private String sdkId;
    private String nickName;
    private String httpUrl;
    private boolean landscape;
    /**
     * The no-argument constructor lets Gson keep this default when the JSON leaves the field out,
     * and with no setter only JSON can change it.
     */
    private WegamersSDK.NET_SERVER serverType = WegamersSDK.NET_SERVER.NET_SERVER_OUT;

    public String getGameAccountId() {
        return gameAccountId;
    }

    public void setGameAccountId(String gameAccountId) {
        this.gameAccountId = gameAccountId;
    }

    public String getSdkId() {
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public WegamersSDK.NET_SERVER getServerType() {
        return serverType;
    }
}
