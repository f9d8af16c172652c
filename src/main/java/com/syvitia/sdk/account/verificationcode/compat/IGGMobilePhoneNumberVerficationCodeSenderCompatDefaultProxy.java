/*
 * Default credential source for the sender: the access key comes from the current account session,
 * and the game id, secret key and HTTPS flag come from the shared SDK instance. Each getter reads
 * its source on every call.
 */
package com.syvitia.sdk.account.verificationcode.compat;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;

/**
 * 发送短信验证码兼容处理数据代理类，
 * 为{@link com.syvitia.sdk.account.verificationcode.IGGMobilePhoneNumberVerficationCodeSender}提供数据
 */
public class IGGMobilePhoneNumberVerficationCodeSenderCompatDefaultProxy implements
        IGGMobilePhoneNumberVerficationCodeSenderCompatProxy {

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

    @Override
    public boolean isCGIApiUseHttps() {
        return IGGSDK.sharedInstance().isUMSTransportSecurityEnabled();
    }

}
