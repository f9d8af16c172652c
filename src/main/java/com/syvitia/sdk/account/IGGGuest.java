/*
 * IGGDeviceGuest implements it with the device register id.
 */
package com.syvitia.sdk.account;

/** A guest, known to the server by its identifier. */
public interface IGGGuest {
    String getIdentifier();
}
