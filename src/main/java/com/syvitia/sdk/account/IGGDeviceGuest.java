/*
 * The identifier is fetched from IGGSDK on each call, not stored.
 */
package com.syvitia.sdk.account;

import com.syvitia.sdk.IGGSDK;

/** The guest of this device: its identifier is the SDK's device register id. */
public class IGGDeviceGuest implements IGGGuest {
    @Override
    public String getIdentifier() {
        return IGGSDK.sharedInstance().getDeviceRegisterId();
    }
}
