/*
 * tick passes the remaining seconds; expired follows when the countdown ends.
 */
package com.syvitia.sdk.account.transfer;

/** Told each second how long a transfer registration has left, and when it has expired. */
public interface IGGAccountTransferRegistrationExpirationCountdownTimerListener {
    void tick(int secondsLeft);

    void expired();
}
