/*
 * Supplies CRM requests with game, server, account and character data, read live from the IGGSDK
 * singleton and the current account session on every call. The IGG ID and access key fall back to
 * empty strings when no session exists. The server and character getters depend on the game
 * delegate returning non-null info. getGameCustomInfo returns an empty string.
 */
package com.syvitia.crm;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;

public class SdkCrmDelegate implements IGGCRMDelegate {

    @Override
    public String getGameId() {
        return IGGSDK.sharedInstance().getGameId();
    }

    @Override
    public String getServerId() {
        return IGGSDK.sharedInstance().getGameDelegate().getServerInfo().getServerId();
    }

    @Override
    public String getIGGId() {
        // currentSession is read twice, so a session cleared between the check and the call would
        // not be caught.
        return IGGAccountSession.currentSession != null ? IGGAccountSession.currentSession.getIGGId() : "";
    }

    @Override
    public String getAccesskey() {
        return IGGAccountSession.currentSession != null ? IGGAccountSession.currentSession.getAccesskey() : "";
    }

    @Override
    public String getCharLevel() {
        return IGGSDK.sharedInstance().getGameDelegate().getCharacter().getLevel();
    }

    @Override
    public String getCharName() {
        return IGGSDK.sharedInstance().getGameDelegate().getCharacter().getCharName();
    }

    @Override
    public String getDeviceRegisterId() {
        return IGGSDK.sharedInstance().getDeviceRegisterId();
    }

    @Override
    public String getGameCustomInfo() {
        // fill game custom info
        return "";
    }
}
