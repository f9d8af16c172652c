/*
 * Configures the shared SDK with the game's fixed ids and keys and registers an instance of this
 * class as its delegate. The character and the server live in static fields, so every instance
 * returns the same values. The game replaces them through setCharacter and setServerId, and the
 * SDK reads them at any time through the two getters.
 */
package com.syvitia.clashoflords2;

import android.app.Application;

import com.syvitia.sdk.IGGGameDelegate;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.bean.IGGCharacter;
import com.syvitia.sdk.bean.IGGServerInfo;

/**
 * The game's side of the SDK: its set-up at start (initIGGSDK, called from col.onCreate) and the
 * game delegate, which hands the SDK the character and server that the game last reported through
 * setCharacter and setServerId (empty until then).
 */
public class ColGameDelegate implements IGGGameDelegate {

    public static final String GAME_ID = "YOUR_GAME_ID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String PAYMENT_KEY = "YOUR_PAYMENT_KEY";
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * volatile, so a value set on the game's thread is seen at once by any thread the SDK reads
     * on. Each call replaces the whole object, so a reader never sees a new id paired with an old
     * name or level. It starts with empty strings, so getCharacter never returns null.
     */
    private static volatile IGGCharacter character = new IGGCharacter("", "", "");
    /**
     * Same rule as character, starting with an empty server id.
     */
    private static volatile IGGServerInfo serverInfo = new IGGServerInfo("");

    /**
     * Configures the SDK the way the game runs it (application first, then the game id, keys,
     * data centres and family) and starts it; listener is told once the device register id is
     * worked out.
     */
    public static void initIGGSDK(Application application, IGGSDK.IGGSDKinitFinishListener listener) {
        IGGSDK sdk = IGGSDK.sharedInstance();
        sdk.setApplication(application);
        sdk.setGameId(GAME_ID);
        sdk.setSecretKey(SECRET_KEY);
        sdk.setPaymentKey(PAYMENT_KEY);
        sdk.setGCMSenderId(GCM_SENDER_ID);
        // The regional centre and the data centre both point at SND.
        sdk.setRegionalCenter(IGGSDKConstant.IGGIDC.SND);
        sdk.setDataCenter(IGGSDKConstant.IGGIDC.SND);
        sdk.setFamily(IGGSDKConstant.IGGFamily.IGG);
        // The delegate is registered before initialize, so the SDK can already ask for the
        // character and the server while it starts.
        sdk.setGameDelegate(new ColGameDelegate());
        sdk.initialize(listener);
    }

    /** Called by the game when the player's character is known or changes. */
    public static void setCharacter(String charId, String charName, String level) {
        character = new IGGCharacter(charId, charName, level);
    }

    /** Called by the game when the player enters a server. */
    public static void setServerId(String serverId) {
        serverInfo = new IGGServerInfo(serverId);
    }

    @Override
    public IGGCharacter getCharacter() {
        return character;
    }

    @Override
    public IGGServerInfo getServerInfo() {
        return serverInfo;
    }
}
