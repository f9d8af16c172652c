/*
 * Supplies verification credentials on each call: the access key and IGG id come from the current
 * account session, and the game id comes from the SDK singleton.
 */
package com.syvitia.sdk.realname;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;

public class DefaultCompatProxy implements IGGRealNameVerificationCompatProxy {
    @Override
    public String getAccessKey() {
        return IGGAccountSession.currentSession.getAccesskey();
    }

    @Override
    public String getGameId() {
        return IGGSDK.sharedInstance().getGameId();
    }

    @Override
    public String getIGGId() {
        return IGGAccountSession.currentSession.getIGGId();
    }
}
