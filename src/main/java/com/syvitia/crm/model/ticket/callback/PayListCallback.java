/*
 * Reports a pay item request: onError gets the exception, onResult gets the items, and both also
 * receive an IGGError.
 */
package com.syvitia.crm.model.ticket.callback;

import com.syvitia.crm.model.ticket.bean.PayItem;
import com.syvitia.sdk.error.IGGError;

import java.util.ArrayList;

public interface PayListCallback {

    void onError(Exception ex, IGGError error);

    void onResult(ArrayList<PayItem> items, IGGError error);
}
