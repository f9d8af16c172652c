/*
 * Supplies the email verification code sender with the current session's access key and the
 * SDK-wide game id and secret key, read from the shared singletons on each call.
 */
package com.syvitia.sdk.account.emailauthentication.compat;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;

public class IGGEmailVerficationCodeSenderCompatDefaultProxy implements IGGEmailVerficationCodeSenderCompatProxy {

	@Override
	public String getAccesskey() {
		return IGGAccountSession.currentSession.getAccesskey();
	}

	@Override
	public String getGameId() {
		return IGGSDK.sharedInstance().getGameId();
	}

	@Override
	public String getSecretKey() {
		return IGGSDK.sharedInstance().getSecretKey();
	}

}
