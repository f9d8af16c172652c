/*
 * Carries the resend wait from a send response, in seconds, and builds a countdown timer for it.
 */
package com.syvitia.sdk.account.emailauthentication;

public class IGGEmailVerficationCodeSenderResult {

    private int countdown;
    //限制重新发送的时间 单位：秒

    public int getCountdown() {
        return countdown;
    }

    public IGGEmailVerficationCodeResendingCountdownTimer getCountdownTimer() {
        // Seconds become milliseconds, so a countdown of 60 gives 60000; each call returns a new
        // timer that has not been started.
        return new IGGEmailVerficationCodeResendingCountdownTimer(countdown * 1000);
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }
}
