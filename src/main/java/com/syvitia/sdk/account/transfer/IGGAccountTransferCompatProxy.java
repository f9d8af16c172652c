/*
 * Implemented by the caller so a transfer participator can read the current access key and IGG id.
 */
package com.syvitia.sdk.account.transfer;

/** Gives a transfer participator the session's access key and IGG id. */
public interface IGGAccountTransferCompatProxy {
    String getAccessKey();

    String getIGGId();
}
