/*
 * Stand-in for the Play billing helper (a billing service, not rebuilt). Set-up succeeds where the
 * device has the store's billing service; the purchase flow starts the store's purchase screen for
 * a result and answers unpaid unless that result carries the store's purchase data (RESPONSE_CODE
 * 0, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE); the store keeps the purchases made until they are
 * consumed, and lists the products the developer listed. Listeners are called on the main thread.
 */
package com.android.trivialdrives.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /** The store app's billing service, which set-up looks for on the device. */
    public static final String STORE_PACKAGE = "com.android.vending";
    public static final String ACTION_BIND_BILLING = "com.android.vending.billing.InAppBillingService.BIND";

    /** What the store holds for this device's user, until consumed. */
    private static final List<Purchase> OWNED = new ArrayList<>();
    /** The store's product listing (product id to price and currency), as the developer set it up. */
    private static final Map<String, SkuDetails> LISTING = new LinkedHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean asyncInProgress;
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QuerySkuDetailsFinishedListener {
        void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skuDetails);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper() {
    }

    /**
     * The key is ignored, so purchases are never signature-checked, unlike the sample helper,
     * which rejects a purchase whose signature fails against it.
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
    }

    /** Lists a product in the store at a price, as the developer does in the store's console. */
    public static void list(String sku, String price, String currencyCode) {
        synchronized (LISTING) {
            LISTING.put(sku, new SkuDetails(sku, price, currencyCode));
        }
    }

    /** Whether the store holds, unconsumed, the purchase with this purchase data. */
    public static boolean holds(String purchaseData) {
        synchronized (OWNED) {
            for (Purchase purchase : OWNED) {
                if (purchase.getOriginalJson().equals(purchaseData)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setSignatureBase64(String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean available = context != null && !context.getPackageManager()
                        .queryIntentServices(new Intent(ACTION_BIND_BILLING).setPackage(STORE_PACKAGE), 0).isEmpty();
                listener.onIabSetupFinished(available ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                        : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            }
        });
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    /**
     * querySkuDetails and moreSkus are ignored and the inventory holds only owned purchases,
     * whereas the sample helper adds product details when asked.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        asyncInProgress = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory;
                synchronized (OWNED) {
                    inventory = new Inventory(OWNED);
                }
                asyncInProgress = false;
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start queryInventory because another async operation is in progress.");
        }
        queryInventoryAsync(false, null, listener);
    }

    /** The listing's details of those of skus that the store lists. */
    public void queryInventoryAsync(final List<String> skus, final QuerySkuDetailsFinishedListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> details = new ArrayList<>();
                synchronized (LISTING) {
                    for (String sku : skus) {
                        if (LISTING.containsKey(sku)) {
                            details.add(LISTING.get(sku));
                        }
                    }
                }
                listener.onQuerySkuDetailsFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Sku details query successful."), details);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(activity, sku, requestCode, listener, extraData, null);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData, Bundle extraParams) {
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        asyncInProgress = true;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku).putExtra("developerPayload", extraData), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        asyncInProgress = false;
        // Null data and every result other than RESULT_OK answer user-cancelled here; the sample
        // helper answers a bad response for null data and an unknown purchase response for results
        // other than cancelled.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchashing item."), null);
            return true;
        }
        try {
            Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
            synchronized (OWNED) {
                OWNED.add(purchase);
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        asyncInProgress = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean owned;
                synchronized (OWNED) {
                    // Removal goes by object identity, as Purchase does not override equals, so a
                    // Purchase rebuilt from the same data answers 8; the store consumes by
                    // purchase token.
                    owned = OWNED.remove(purchase);
                }
                asyncInProgress = false;
                listener.onConsumeFinished(purchase, owned
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(8, "Item not owned"));
            }
        });
    }

    /**
     * Only drops the listener and context; calls afterwards still run, whereas the sample helper
     * throws IllegalStateException once disposed.
     */
    public void dispose() {
        purchaseListener = null;
        context = null;
    }

    /**
     * Disposes at once, while the sample helper waits for a running asynchronous operation to
     * finish.
     */
    public void disposeWhenFinished() {
        dispose();
    }
}
