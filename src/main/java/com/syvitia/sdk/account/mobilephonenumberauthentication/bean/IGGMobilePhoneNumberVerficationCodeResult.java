/*
 * Holds the resend countdown returned when a verification code is sent, and offers it as raw
 * seconds or as a new countdown timer.
 */
package com.syvitia.sdk.account.mobilephonenumberauthentication.bean;

import com.syvitia.sdk.account.mobilephonenumberauthentication.IGGMobilePhoneNumberVerficationCodeResendingCountdownTimer;

/**
 * 手机号码验证(发验证码)结果实体
 */
public class IGGMobilePhoneNumberVerficationCodeResult {
	
	private int countdownSeconds;

	public IGGMobilePhoneNumberVerficationCodeResult(int countdownSeconds) {
		this.countdownSeconds = countdownSeconds;
	}

	/**
	 *
	 * @return 验证码获取条件倒计时时长（单位：秒）
	 */
	public int getCountdown() {
		return countdownSeconds;
	}

	/**
	 *
	 * @return 验证码获取条件倒计时时长实例
	 */
	public IGGMobilePhoneNumberVerficationCodeResendingCountdownTimer getCountdownTimer () {
		// Converts seconds to milliseconds, so 60 becomes 60000, and builds a fresh timer on each
		// call.
		return new IGGMobilePhoneNumberVerficationCodeResendingCountdownTimer(this.countdownSeconds * 1000);
	}
	
}
