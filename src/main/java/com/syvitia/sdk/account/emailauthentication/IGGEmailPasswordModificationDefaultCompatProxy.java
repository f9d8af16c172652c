/*
 * Supplies the password-change page with the current account session's access key, the SDK game id
 * and the device's default language code, each read at the moment it is asked for.
 */
package com.syvitia.sdk.account.emailauthentication;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;

import java.util.Locale;

public class IGGEmailPasswordModificationDefaultCompatProxy implements IGGEmailPasswordDialogCompatProxy {

    @Override
    public String getAccessKey() {
        return IGGAccountSession.currentSession.getAccesskey();
    }

    @Override
    public String getGameId() {
        return IGGSDK.sharedInstance().getGameId();
    }

    @Override
    public String getLang() {
        return Locale.getDefault().getLanguage();
    }
}
