/*
 * Declares the contract for a Google in-app billing controller: one object that receives the
 * billing helper's setup, inventory, purchase, consume and broadcast callbacks plus purchase
 * delivery results, and also exposes the operations that start those flows. These operations are
 * initializing with a purchase listener, paying for a product, querying inventory and consuming
 * purchases.
 */
package com.syvitia.sdk.payment.google.legacy;

import android.app.Activity;

import com.android.trivialdrives.util.IabBroadcastReceiver;
import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.payment.IGGPaymentDeliveryState;
import com.syvitia.sdk.payment.IGGPaymentGateway;
import com.syvitia.sdk.payment.InventoryCallback;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.google.IGGPayment;

import java.util.ArrayList;

/**
 * Because it extends the helper listener interfaces, an implementation can be passed directly as
 * the listener in its own helper calls.
 */
public abstract interface PaymentController
        extends IabBroadcastReceiver.IabBroadcastListener, IabHelper.OnConsumeFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener, IGGPaymentGateway.PurchaseDeliveryListener {
    /**
     * Takes a caller-supplied listener, so a consume result can be routed somewhere other than
     * this controller's own consume callback.
     */
    public abstract void consumeOnPrimaryHelper(Purchase purchase, IabHelper.OnConsumeFinishedListener listener);

    public abstract void deliverPurchase(Purchase purchase, IGGPaymentDeliveryState state);

    public abstract void notifyPurchaseFailed(IGGPayment.IGGPurchaseFailureType type, Purchase purchase);

    public abstract void consumeOnFallbackHelper(Purchase purchase, IabHelper.OnConsumeFinishedListener listener);

    /**
     * Matches the signature of Object.finalize, so the garbage collector may also invoke an
     * implementation's body.
     */
    public abstract void finalize();

    public abstract void fraudPay(String productId, String rmId);

    public abstract Activity getActivity();

    public abstract String getGameId();

    public abstract IabHelper getIABHelper();

    public abstract String getIggId();

    public abstract IGGSDKConstant.PaymentType getPaymentType();

    public abstract void initialize(IGGPayment.IGGPurchaseListener purchaseListener);

    public abstract boolean isAvailable();

    public abstract void setPollingInterval(int retryInterval);

    public abstract void pay(String productId);

    public abstract void queryInventoryAsync(ArrayList<IGGGameItem> items, InventoryCallback callback);

    public abstract void setGameId(String gameId);

    public abstract void setIggId(String iggId);
}
