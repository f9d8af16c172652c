/*
 * Single callback of a phone verification send, passing an exception on failure or an
 * IGGMobilePhoneNumberVerficationCodeResult on success.
 */
package com.syvitia.sdk.account.verificationcode;

import com.syvitia.sdk.account.verificationcode.bean.IGGMobilePhoneNumberVerficationCodeResult;
import com.syvitia.sdk.error.IGGException;

/** Told how sending a phone verification code ended; the result (countdown, sent count, IP) on success. */
public interface IGGMobilePhoneNumberVerficationCodeSendListener {
    void onSendFinish(IGGException exception, IGGMobilePhoneNumberVerficationCodeResult result);
}
