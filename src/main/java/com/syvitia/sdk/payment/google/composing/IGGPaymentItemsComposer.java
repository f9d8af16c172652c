package com.syvitia.sdk.payment.google.composing;

import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.InventoryCallback;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.google.IGGPayment;

import java.util.ArrayList;
import java.util.List;

/**
 * Composes items with prices retrieved from PlayStore
 */
public class IGGPaymentItemsComposer {
    private IGGPayment payment;

    private static final String TAG = "IGGPaymentItemsComposer";

    /**
     * Callback interface used to retrieve the results
     */
    public interface ItemsComposedListener {
        void onItemsComposed(IGGError error, List<IGGGameItem> items);
    }

    /**
     * Holds no state besides the payment, so each compose call issues its own inventory query.
     */
    public IGGPaymentItemsComposer(IGGPayment payment) {
        this.payment = payment;
    }

    /**
     * Queries the inventory for the given items and passes the result to the listener.
     *
     * @param items the items to compose
     * @param listener callback
     */
    public void compose(ArrayList<IGGGameItem> items, final ItemsComposedListener listener) {
        // The listener receives the list handed back by the inventory callback, not the list
        // passed in. The error is forwarded unchanged.
        payment.queryInventoryAsync(items, new InventoryCallback() {
            @Override
            public void onInventoryResult(IGGError error, List<IGGGameItem> items) {
                listener.onItemsComposed(error, items);
            }
        });
    }
}
