/*
 * A single method, so a lambda can implement it; test the error before touching the list.
 */
package com.syvitia.sdk.payment;

import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.bean.IGGGameItem;

import java.util.List;

/**
 * Hears the items priced by the store; on an error the items are null.
 */
public interface InventoryCallback {
    void onInventoryResult(IGGError error, List<IGGGameItem> items);
}
