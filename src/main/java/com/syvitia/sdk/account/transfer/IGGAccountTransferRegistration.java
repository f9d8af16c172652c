/*
 * Holds a transfer token, its expiration date and the profile it was issued for, and builds
 * countdown timers for that date. getCountdownTimer creates a new timer on each call and keeps
 * only the latest, which is the only one stop cancels.
 */
package com.syvitia.sdk.account.transfer;

import java.util.Date;

/**
 * 
 * IGGSDK 帐号转移注册的类型定义。
 * 
 * <p>
 * 携带转移密钥（Transfer Token）、失效时间和帐号转移资料。
 * </p>
 */
public class IGGAccountTransferRegistration {

	private IGGAccountTransferRegistrationExpirationCountdownTimer countdownTimer;
	private String transferToken;
	private IGGAccountTransferRegistrationProfile profile;
	private Date expirationDate;

	public IGGAccountTransferRegistration(String transferToken, Date expirationDate, IGGAccountTransferRegistrationProfile profile) {
		this.transferToken = transferToken;
		this.expirationDate = expirationDate;
		this.profile = profile;
	}

	public IGGAccountTransferRegistrationProfile accountProfile() {
		return profile;
	}

	public IGGAccountTransferRegistrationExpirationCountdownTimer getCountdownTimer() {
		countdownTimer = new IGGAccountTransferRegistrationExpirationCountdownTimer(expirationDate);
		return countdownTimer;
	}

	public String getTransferToken() {
		return transferToken;
	}

	/**
	 * Needs a token of at least twelve characters, grouped into blocks of four; for example
	 * "abcdefghijkl" becomes "abcd efgh ijkl". Any characters after the twelfth are dropped.
	 */
	public String readableTransferToken() {
		
		if (transferToken == null) {
			return null;
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(transferToken.substring(0, 4)).append(" ").append(transferToken.substring(4, 8)).append(" ")
			.append(transferToken.substring(8, 12));
			return sb.toString();
		}
	}

	public void stop() {
		if (countdownTimer != null) {
			countdownTimer.stop();
		}
	}
	
	
}
