/*
 * Supplies the password-reset page with the SDK game id and the device's default language; it
 * returns null for the access key, which the reset dialog never asks for.
 */
package com.syvitia.sdk.account.emailauthentication;

import com.syvitia.sdk.IGGSDK;

import java.util.Locale;

public class IGGEmailPasswordRetrieveDefaultCompatProxy implements IGGEmailPasswordDialogCompatProxy {

    @Override
    public String getAccessKey() {
        return null;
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
