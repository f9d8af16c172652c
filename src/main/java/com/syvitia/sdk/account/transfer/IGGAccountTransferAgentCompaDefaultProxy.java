/*
 * Reads the access key and IGGId from the current account session at call time; the participator
 * uses it to capture those values.
 */
package com.syvitia.sdk.account.transfer;

import com.syvitia.sdk.account.IGGAccountSession;

public class IGGAccountTransferAgentCompaDefaultProxy implements IGGAccountTransferCompatProxy {

	@Override
	public String getAccessKey() {
		return IGGAccountSession.currentSession.getAccesskey();
	}

	@Override
	public String getIGGId() {
		return IGGAccountSession.currentSession.getIGGId();
	}

}
