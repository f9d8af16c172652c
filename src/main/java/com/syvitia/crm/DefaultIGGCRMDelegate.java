/*
 * Supplies CRM fields by reading them from the SDK singleton, its game delegate and the current
 * account session. The access key and IGG id fall back to an empty string when no session exists,
 * while the character, server, game and device getters read straight through the SDK and expect
 * each object in those chains to be present.
 */
package com.syvitia.crm;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;

/**
 * IGGCRMDelegate默认实现类
 */
public class DefaultIGGCRMDelegate implements IGGCRMDelegate {

    @Override
    public String getAccesskey() {
        // The session is static shared state, so the result reflects whichever session is current
        // at call time.
        if(IGGAccountSession.currentSession != null) {
            return IGGAccountSession.currentSession.getAccesskey();
        } else {
            return "";
        }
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
        // No game-specific extra data is supplied; callers always get an empty string here.
        return "";
    }

    @Override
    public String getGameId() {
        return IGGSDK.sharedInstance().getGameId();
    }

    @Override
    public String getIGGId() {
        if(IGGAccountSession.currentSession != null) {
            return IGGAccountSession.currentSession.getIGGId();
        } else {
            return "";
        }
    }

    @Override
    public String getServerId() {
        return IGGSDK.sharedInstance().getGameDelegate().getServerInfo().getServerId();
    }
}
