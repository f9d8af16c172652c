/*
 * Immutable holder for the countdown, client IP and sent count parsed from a send response. The
 * sender fills missing response fields with 0 or "", so callers should not expect null here.
 */
package com.syvitia.sdk.account.verificationcode.bean;

/**
 * 提供手机验证码发送结果的详细数据
 *
 */
public class IGGMobilePhoneNumberVerficationCodeResult {
    private int countdown;
    private String ip;
    private int sentCount;

    public IGGMobilePhoneNumberVerficationCodeResult(int countdown, String ip, int sentCount) {
        this.countdown = countdown;
        this.ip = ip;
        this.sentCount = sentCount;
    }

    /**
     * 倒计时，供 app 在 UI 上使用
     * @return
     */
    public int getCountdown() {
        return countdown;
    }

    /**
     * 返回客户端ip
     * @return
     */
    public String getIp() {
        return ip;
    }

    /**
     * 已发送短信次数
     * @return
     */
    public int getSentCount() {
        return sentCount;
    }
}
