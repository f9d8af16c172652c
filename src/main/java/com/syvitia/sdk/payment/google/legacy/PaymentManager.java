/*
 * Runs Google Play in-app purchases for the SDK and reports outcomes to one IGGPurchaseListener.
 * initialize stores the listener, builds the poll timer and starts setup on four IabHelper
 * instances, and every setup callback lands in onIabSetupFinished. On the fourth success that
 * method creates the TransactionsManager, registers a purchases-updated receiver, marks the
 * manager ready, schedules polling and runs a first inventory query. pay and fraudPay set the
 * order fields and call startPurchase, and the flow's result comes back through
 * onIabPurchaseFinished. The TransactionsManager is built with this object and receives inventory
 * purchases and successful purchases, while the consume, deliver and failure methods route work to
 * the consume helpers and the listener. finalize undoes the setup.
 */
package com.syvitia.sdk.payment.google.legacy;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.android.trivialdrives.util.IabBroadcastReceiver;
import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Inventory;
import com.android.trivialdrives.util.Purchase;
import com.android.trivialdrives.util.SkuDetails;
import com.syvitia.sdk.IGGGameDelegate;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.bean.IGGCharacter;
import com.syvitia.sdk.bean.IGGServerInfo;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.IGGPaymentDeliveryState;
import com.syvitia.sdk.payment.InventoryCallback;
import com.syvitia.sdk.payment.PaymentHelperFactory;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPayload;
import com.syvitia.sdk.payment.google.IGGPayment;
import com.syvitia.sdk.payment.google.cache.CacheLoadingManager;
import com.syvitia.sdk.payment.google.transaction.TransactionsManager;
import com.syvitia.sdk.payment.utils.IGGPaymentStorage;
import com.syvitia.util.MD5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drives Google Play billing through four separate IabHelper instances: inventory, primary
 * consume, fallback consume and purchase. It becomes usable only after all four report successful
 * setup. It then polls the inventory on a timer and hands owned, unconsumed purchases to
 * TransactionsManager.
 */
public class PaymentManager implements PaymentController {

    /**
     * Passed to launchPurchaseFlow, so the activity's result handling must route this code back to
     * the purchase helper.
     */
    public static final int requestCode = 53714;
    /**
     * The order type strings go into the purchase payload: fraudPay sends "5" together with rmId,
     * and pay sends "1".
     */
    public static final String fraudOrderType = "5";
    public static final String normalOrderType = "1";
    private static final String TAG = "IGGPaymentNew";
    /**
     * Used as the Context for every helper and as the Activity that launches the purchase flow.
     */
    private Activity activity = null;
    private String gameId;
    private String iggId;
    private IGGSDKConstant.PaymentType paymentType;
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Polls owned purchases for the timer and broadcast paths, and fetches SKU details for
     * queryInventoryAsync.
     */
    private IabHelper inventoryHelper = null;
    /**
     * Only consumeOnPrimaryHelper uses it, so its consumes do not compete with the async
     * operations of the inventory or purchase helper.
     */
    private IabHelper consumeHelper = null;
    /**
     * Only consumeOnFallbackHelper uses it.
     */
    private IabHelper fallbackConsumeHelper = null;
    /**
     * Launches purchases, and getIABHelper returns it.
     */
    private IabHelper purchaseHelper = null;
    /**
     * Receives every outcome this class reports. Each use is null-checked, and finalize clears it.
     */
    private IGGPayment.IGGPurchaseListener purchaseListener;
    /**
     * Created at most once, on the fourth successful setup, and unregistered in finalize.
     */
    private IabBroadcastReceiver broadcastReceiver;
    /**
     * Set by pay or fraudPay just before startPurchase and read once when the payload is built.
     * pay resets rmId to empty.
     */
    private IGGSDKConstant.orderType orderType;
    private String rmId;
    /**
     * Created in initialize but scheduled only once setup completes. setPollingInterval swaps both
     * for new instances because a cancelled Timer or TimerTask cannot be scheduled again.
     */
    private TimerTask pollTask;
    private Timer pollTimer;
    /**
     * Counts successful helper setup callbacks. The one-time startup in onIabSetupFinished runs
     * when it reaches 4.
     */
    private AtomicInteger setupCount = new AtomicInteger(0);
    /**
     * Allows only one inventory query at a time. It is cleared before a query starts and must be
     * set back on completion, on failure, and when starting the query throws; otherwise every
     * later poll is skipped.
     */
    private AtomicBoolean inventoryIdle = new AtomicBoolean(true);
    /**
     * Null until the fourth setup callback creates it.
     */
    private TransactionsManager purchaseStore;
    /**
     * Set at teardown so that setup callbacks arriving afterwards do nothing.
     */
    private boolean destroyed = false;

    /**
     * Only stores its arguments; no billing work starts until initialize.
     */
    public PaymentManager(Activity activity, IGGSDKConstant.PaymentType paymentType,
                          String gameId, String iggId) {
        super();
        this.gameId = gameId;
        this.iggId = iggId;
        this.paymentType = paymentType;
        this.activity = activity;
    }


    /**
     * If an unconsumed purchase of the same SKU is already pending, it is sent on for processing
     * again instead of starting a second purchase. When the loop breaks, purchase holds the match.
     */
    private void startPurchase(String productId) {
        if (isInitialized()) {
            Purchase purchase = null;
            boolean isThisItemIdExist = false;
            // SKUs are compared with equals, so productId must match the pending SKU string
            // exactly. An empty pending list goes straight to the purchase flow.
            for (Purchase ownedPurchase : purchaseStore.getPendingPurchases()) {
                purchase = ownedPurchase;
                Log.e(TAG, "The last  unconsumed product ID:" + ownedPurchase.getSku());

                if (ownedPurchase.getSku().equals(productId)) {
                    isThisItemIdExist = true;
                    break;

                }
            }

            if (isThisItemIdExist) {
                Log.d(TAG, "you have by the item just post to igg"+productId);

                // No new flow is launched, and onIGGPurchaseStartingFinished is not called on this
                // path.
                purchaseStore.processTransaction(purchase);
            } else {
                Log.d(TAG, "try to buy flow "+productId);

                if (purchaseHelper != null) {


                    // While the helper is busy, the start is reported as failed rather than
                    // letting launchPurchaseFlow throw.
                    if (purchaseHelper.isAsyncInProgress()) {

                        Log.e(TAG, "There is  reasons: Last orders are consuming,please wait retry");
                        if (purchaseListener != null) {

                            purchaseListener.onIGGPurchaseStartingFinished(false);
                        }
                        return;
                    }
                    try {
                        // Character and server ids are added only when the game delegate supplies
                        // non-null values; otherwise they are left out of the payload.
                        IGGPaymentPayload payload = new IGGPaymentPayload();
                        // The delegate may be null, in which case neither the character id nor the
                        // server id is set.
                        IGGGameDelegate gameDelegate = IGGSDK.sharedInstance()
                                .getGameDelegate();

                        IGGCharacter character = null;
                        if (gameDelegate != null) {
                            character = gameDelegate.getCharacter();
                        }
                        if (character != null && character.getCharId() != null) {

                            payload.setCharacterId(character.getCharId());
                        }
                        IGGServerInfo server = null;
                        if (gameDelegate != null) {
                            server = gameDelegate.getServerInfo();
                        }
                        if (server != null && server.getServerId() != null) {

                            payload.setServerId(server.getServerId());
                        }

                        payload.setIggId(iggId);


                        // rmId is carried only for fraud repayment orders.
                        if (orderType == IGGSDKConstant.orderType.FRAUD_REPAY) {
                            payload.setOrderType(fraudOrderType);
                            payload.setRmId(rmId);

                        } else {
                            payload.setOrderType(normalOrderType);
                        }

                        Bundle developmentPayLoad = new Bundle();
                        // The extra bundle carries the MD5 of "IGGID:" followed by the IGG id, not
                        // the raw id.
                        developmentPayLoad.putString("accountId", (new MD5()).getMD5ofStr("IGGID:"+iggId));
                        // This object is the purchase listener, so the outcome arrives in
                        // onIabPurchaseFinished. The serialized payload travels as the developer
                        // payload string.
                        purchaseHelper.launchPurchaseFlow(activity,
                                productId, requestCode,
                                this, payload.serialize(), developmentPayLoad);

                    } catch (Exception e) {
                        // Any exception here, not only a busy helper, is reported as IAB_PURCHASE
                        // with no purchase.
                        e.printStackTrace();
                        Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
                        if (purchaseListener != null) {
                            purchaseListener.onIGGPurchaseFailed(IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE, null);
                        }
                    }
                } else {
                    // No listener callback is made when the purchase helper is missing.
                    Log.e(TAG, "There is reasons: Payment initialization failed");
                }
            }
            Log.d(TAG, "out pay");
        } else {
            // Called before setup completed: the start is reported as failed.
            if (purchaseListener != null) {
                purchaseListener.onIGGPurchaseStartingFinished(false);
            }
        }
    }

    /**
     * Every helper gets the same payment key and has debug logging on.
     */
    private IabHelper createHelper(Context context, String publicKey, IGGSDKConstant.PaymentType paymentType) {
        IabHelper helper = PaymentHelperFactory.create(paymentType);
        helper.setContext(context);
        helper.setSignatureBase64(publicKey);
        helper.enableDebugLogging(true);
        return helper;
    }

    /**
     * Requires initialize() to have created the task and timer. Both are cleared after cancelling.
     */
    private void cancelTimers() {
        // Cancelling the task stops its future runs, and cancelling the timer ends the timer's
        // background thread.
        pollTask.cancel();
        pollTimer.cancel();

        pollTask = null;
        pollTimer = null;
    }

    /**
     * Does nothing if setup is incomplete or a query is already running. Callers must reset
     * inventoryIdle if this throws.
     */
    private void queryInventory() throws IabHelper.IabAsyncInProgressException {
        if ((isInitialized()) && (inventoryIdle.get())) {
            // The flag is cleared before the call so a poll or broadcast arriving meanwhile sees a
            // query as running. onQueryInventoryFinished sets it back.
            inventoryIdle.set(false);
            // This object receives the result in onQueryInventoryFinished.
            inventoryHelper.queryInventoryAsync(this);
        }
    }

    /**
     * Logs an error each time it returns false, so early calls to pay or fraudPay leave a trace.
     */
    private synchronized boolean isInitialized() {
        boolean ret = true;
        if (!initialized.get()) {
            Log.e(TAG, "Please google play Payment initialized successfully, then initiate purchase");
            ret = false;
        }

        return ret;
    }

    /**
     * Each startSetup calls onIabSetupFinished once. The inventory helper is started last.
     */
    private void initHelpers() {

        // Three helpers start setup here and the inventory helper last. The counter in
        // onIabSetupFinished does not depend on which helper finishes first.
        consumeHelper = createHelper(activity,
                IGGSDK.sharedInstance().getPaymentKey(),paymentType);
        consumeHelper.startSetup(this);

        fallbackConsumeHelper = createHelper(activity,
                IGGSDK.sharedInstance().getPaymentKey(),paymentType);
        fallbackConsumeHelper.startSetup(this);

        purchaseHelper = createHelper(activity,
                IGGSDK.sharedInstance().getPaymentKey(),paymentType);
        purchaseHelper.startSetup(this);

        initPrimaryHelper();
    }

    private void initPrimaryHelper() {
        Log.d(TAG, IGGSDK.sharedInstance().getPaymentKey());
        // Built with the same steps as createHelper, written inline, with the payment key also
        // logged.
        inventoryHelper = PaymentHelperFactory.create(paymentType);
        inventoryHelper.setContext(activity);
        inventoryHelper.setSignatureBase64(IGGSDK.sharedInstance()
                .getPaymentKey());
        inventoryHelper.enableDebugLogging(true);
        Log.d(TAG, "Try to Starting IAP setup.");
        inventoryHelper.startSetup(this);
        Log.d(TAG, "out initPayHelper");
    }

    /**
     * disposeWhenFinished lets an operation already in flight complete. The fields are nulled so
     * that nothing starts new work on a disposed helper.
     */
    private void disposeHelpers() {
        Log.d(TAG, "Destroying helper.");
        // Each field is checked first because a helper may never have been created.
        if (inventoryHelper != null) {
            inventoryHelper.disposeWhenFinished();
            inventoryHelper = null;
        }

        if (consumeHelper != null) {
            consumeHelper.disposeWhenFinished();
            consumeHelper = null;
        }

        if (fallbackConsumeHelper != null) {
            fallbackConsumeHelper.disposeWhenFinished();
            fallbackConsumeHelper = null;
        }

        if (purchaseHelper != null) {
            purchaseHelper.disposeWhenFinished();
            purchaseHelper = null;
        }
    }

    @Override
    public void receivedBroadcast() {
        Log.e(TAG, "Received broadcast notification. Querying inventory.");
        try {
            queryInventory();
        } catch (IabHelper.IabAsyncInProgressException e) {

            // queryInventory cleared the gate before the call threw, so the gate is reopened here.
            inventoryIdle.set(true);
            Log.e(TAG, "**** TrivialDrive Error: Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    public void consumeOnPrimaryHelper(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
        if (purchase != null)
            try {
                this.consumeHelper.consumeAsync(purchase, listener);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
    }

    @Override
    public void deliverPurchase(Purchase purchase, IGGPaymentDeliveryState state) {
        if (purchaseListener != null) {
            IGGPaymentGatewayResult result = null;
            if (state != null) {
                Log.d(TAG, "item purchase state:" + state);
                List<IGGGameItem> items = CacheLoadingManager.getInstance().getItems();

                if (items != null && items.size() != 0) {
                    int itemId = 0;

                    try {
                        // A parse failure, or any other exception here, is printed and itemId
                        // stays 0.
                        itemId = Integer.parseInt(purchase.getSku());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "itemId:" + itemId);

                    for (Iterator<IGGGameItem> iterator = items.iterator(); iterator.hasNext(); ) {
                        IGGGameItem item = (IGGGameItem) iterator.next();
                        if (item.getId().intValue() == itemId) {

                            Log.d(TAG, "item type:" + item.getType());

                            result = new IGGPaymentGatewayResult();
                            result.setDeliveryState(state);

                            result.setItem(item);
                            break;
                        }
                    }
                }
            }

            purchaseListener.onIGGPurchaseFinished(purchase, result);
        }
    }

    @Override
    public void notifyPurchaseFailed(IGGPayment.IGGPurchaseFailureType type, Purchase purchase) {
        if (purchaseListener != null) {
            purchaseListener.onIGGPurchaseFailed(type, purchase);
        }
    }

    @Override
    public void consumeOnFallbackHelper(Purchase purchase,
                                        IabHelper.OnConsumeFinishedListener listener) {
        if (purchase != null)
            try {
                this.fallbackConsumeHelper.consumeAsync(purchase, listener);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
    }

    @Override
    public void finalize() {
        Log.d(TAG, "destroy.");
        destroyed = true;
        try {
            super.finalize();
        } catch (Throwable e) {

            e.printStackTrace();
        }

        // The listener is dropped early, so callbacks from work that is still finishing reach no
        // one.
        purchaseListener = null;


        try {
            // A failure to unregister is printed and does not stop the rest of the teardown.
            if (broadcastReceiver != null)
                IGGSDK.sharedInstance().getApplication()
                        .unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cancelTimers();

        purchaseStore.stop();

        disposeHelpers();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public IabHelper getIABHelper() {
        // Returns the purchase helper, not the inventory or consume helpers.
        return purchaseHelper;
    }

    @Override
    public String getIggId() {
        return iggId;
    }

    @Override
    public IGGSDKConstant.PaymentType getPaymentType() {
        return paymentType;
    }


    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {

    }

    /**
     * A failure with response -1005 is reported as IAB_CANCELED, and every other failure as
     * IAB_PURCHASE. A successful purchase is passed on for delivery and consumption.
     */
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
        if (result.isFailure()) {
            Log.e(TAG, "Error purchasing: " + result);

            if (purchaseListener != null) {
                if (result.getResponse() == -1005) {
                    purchaseListener.onIGGPurchaseFailed(IGGPayment.IGGPurchaseFailureType.IAB_CANCELED, purchase);
                } else {
                    purchaseListener.onIGGPurchaseFailed(IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE, purchase);
                }
            }
            return;
        }

        Log.d(TAG, "Purchase successful try to post to igg");
        // A successful purchase takes the same processTransaction path as a repeated pending SKU
        // in startPurchase.
        purchaseStore.processTransaction(purchase);

        Log.d(TAG, "out OnIabPurchaseFinishedListener");
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (destroyed) {

            return;
        }

        Log.d(TAG, "in onIabSetupFinished");
        if (result.isSuccess()) {
            Log.i(TAG, "QueryHelper startSetup Success");

            // Callbacks are counted only while these three helper fields are set.
            if ((inventoryHelper != null) && (consumeHelper != null)
                    && (purchaseHelper != null)) {

                Log.i(TAG, "helperSetupCount:" + setupCount.get());

                // Continue only once all four helpers have finished their setup
                if (setupCount.addAndGet(1) == 4) {

                    // The store must exist before initialized is set, because startPurchase and
                    // queryInventory use it as soon as isInitialized() returns true.
                    purchaseStore = new TransactionsManager(this);
                    purchaseStore.init();


                    if (purchaseListener != null) {
                        purchaseListener.onIGGPurchasePreparingFinished(true,
                                null);
                    }

                    // The null check keeps the receiver registered only once.
                    if (broadcastReceiver == null) {
                        Log.e(TAG, "iabBroadcastReceiver register");
                        // The receiver calls back into receivedBroadcast on this object.
                        broadcastReceiver = new IabBroadcastReceiver(this);
                        IntentFilter broadcastFilter = new IntentFilter(
                                "com.android.vending.billing.PURCHASES_UPDATED");
                        IGGSDK.sharedInstance().getApplication()
                                .registerReceiver(broadcastReceiver, broadcastFilter);

                    }

                    Log.d(TAG, "Setup successful. Querying inventory.");
                    initialized.set(true);

                    // A stored interval of 0 means none was set, so the default is 30 seconds. For
                    // example, 30 gives a first poll after 30000 ms and then one every 30000 ms.
                    int retryInterval = (new IGGPaymentStorage(IGGSDK.sharedInstance().getApplication())).currentRetryInterval();
                    if (retryInterval == 0) {
                        retryInterval = 30;
                    }

                    pollTimer.schedule(pollTask, retryInterval * 1000,
                            retryInterval * 1000);
                    try {
                        // Runs one query right away, so pending purchases are picked up without
                        // waiting for the first tick.
                        queryInventory();
                    } catch (Exception e) {
                        // Releases the gate so the next poll can try again.
                        inventoryIdle.set(true);
                        Log.e(TAG, e.getMessage());
                        Log.e(TAG, "Error querying inventory. Another async operation in progress.");
                    }

                    Log.d(TAG, "out onIabSetupFinished");
                }

            }

        } else {
            Log.e(TAG, "Problem setting up in-app billing(instance of QueryHelper): "
                    + result);
            Log.e(TAG, "Payment initialization failed,Please check install a new version of Google Play and make sure your system version largers than 2.2 please and  whether the network is limited and whether this configuration google play account");
            if (purchaseListener != null) {
                purchaseListener.onIGGPurchasePreparingFinished(false,
                        "Run function onIabSetupFinished() fails.Problem setting up in-app billing: "
                                + result);
            }

        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        Log.d(TAG, "in QueryInventoryFinishedListener");
        if (result.isFailure()) {
            Log.e(TAG, "Failed to query inventory: " + result);
            Log.e(TAG, "Last items consumed failure,Please Check whether the network is limited");
            inventoryIdle.set(true);
            return;
        }

        List<Purchase> purchases = inv.getAllPurchases();

        if (purchases.size() > 0) {
            purchaseStore.addPending(purchases);
        }
        inventoryIdle.set(true);

        Log.d(TAG, "out QueryInventoryFinishedListener");
    }

    @Override
    public void fraudPay(String productId, String realMoneyPoint) {
        orderType = IGGSDKConstant.orderType.FRAUD_REPAY;
        rmId = realMoneyPoint;

        startPurchase(productId);
    }


    @Override
    public void initialize(IGGPayment.IGGPurchaseListener purchaseListener) {
        Log.i(TAG, "IGGPaymentNew initialize.");

        this.purchaseListener = purchaseListener;

        // Created here but scheduled only after setup completes.
        pollTask = new InventoryPollTask();
        pollTimer = new Timer();
        Log.i(TAG, "key:" + IGGSDK.sharedInstance()
                .getPaymentKey());

        initHelpers();
        Log.i(TAG, "IGGPaymentNew initialize consummately.");
    }

    @Override
    public boolean isAvailable() {
        // Reads the flag without the lock that isInitialized takes, and without logging.
        return this.initialized.get();
    }

    @Override
    public synchronized void setPollingInterval(int retryInterval) {
        if (pollTask != null && pollTimer != null) {
            pollTask.cancel();
            pollTimer.cancel();

            Log.i(TAG, "retryInterval:" + retryInterval);
            pollTask = new InventoryPollTask();
            pollTimer = new Timer();
            pollTimer.schedule(pollTask, retryInterval * 1000,
                    retryInterval * 1000);

        }
    }

    @Override
    public void pay(String productId) {
        // pay clears rmId, so a value left by an earlier fraudPay is not sent.
        orderType = IGGSDKConstant.orderType.NORMAL;
        rmId = "";

        startPurchase(productId);
    }

    @Override
    public void queryInventoryAsync(final ArrayList<IGGGameItem> items, final InventoryCallback callback) {
        Log.i(TAG, "IGGNewPayment--queryInventoryAsync");
        ArrayList<String> additionalSkuList = new ArrayList<String>();
        for (int i = 0; i < items.size(); i++) {
            String skuid = "";
            skuid = String.valueOf(items.get(i).getId());
            additionalSkuList.add(skuid);
        }
        inventoryHelper.queryInventoryAsync(additionalSkuList, new IabHelper.QuerySkuDetailsFinishedListener() {
            @Override
            public void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skuDetails) {
                if (skuDetails == null) {

                    callback.onInventoryResult(IGGError.remoteError(null), null);
                } else {
                    for (SkuDetails details : skuDetails) {
                        for (int i = 0; i < items.size(); i++) {
                            IGGGameItem item = items.get(i);
                            // Matches on the string form of the id, so id 1001 pairs with SKU
                            // "1001".
                            if (String.valueOf(item.getId()).equals(details.getSku())) {
                                Log.i("queryInventoryAsync", "SkuDetails ID： " + details.getSku());
                                Log.i("queryInventoryAsync", "SkuDetails Price： " + details.getPrice());
                                item.getPurchase().setGooglePlayCurrencyPrice(details.getPrice());
                                item.getPurchase().setGooglePlayPriceCurrencyCode(details.getmCurrencyCode());
                            }
                        }
                    }
                    callback.onInventoryResult(IGGError.NoneError(), items);
                }
            }
        });
    }

    @Override
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public void setIggId(String iggId) {
        // Later payloads and account hashes use the new id.
        this.iggId = iggId;
    }

    @Override
    public void onDeliveryFinished(boolean isFast, IGGPaymentDeliveryState state, Purchase purchase, int errorCount) {

    }

    /**
     * Runs on the Timer thread. Any exception releases the inventory gate so the next tick can
     * query.
     */
    private class InventoryPollTask extends TimerTask {

        @Override
        public void run() {
            try {
                Log.i(TAG, "Polling query the list that is not consumed");
                queryInventory();
            } catch (Exception e) {
                inventoryIdle.set(true);
                Log.e(TAG, e.getMessage());
                Log.e(TAG, "QueryInventoryTask Error querying inventory. Another async operation in progress.");
            }
        }
    }
}
