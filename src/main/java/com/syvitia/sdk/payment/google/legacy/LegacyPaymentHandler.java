/*
 * Runs Google Play in-app billing through an IabHelper: it sets billing up, launches purchase
 * flows, sends each bought or still-unconsumed purchase to the game's payment gateway, and
 * consumes it once the gateway accepts it. initialize must run first, since it creates the
 * purchase list, the timer and the helper; setup then finishes asynchronously in
 * onIabSetupFinished. Two flags gate the work: available turns true only after setup succeeds, and
 * locked is set when a query or purchase starts and cleared at each point where a chain ends.
 * Unconsumed purchases are handled one at a time: submit, then consume on gateway success, then
 * submit the next. Inventory is re-queried once after setup, on each purchases-updated broadcast
 * and on a repeating timer.
 */
package com.syvitia.sdk.payment.google.legacy;

import android.app.Activity;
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
import com.syvitia.sdk.payment.IGGPaymentGateway;
import com.syvitia.sdk.payment.InventoryCallback;
import com.syvitia.sdk.payment.PaymentHelperFactory;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPayload;
import com.syvitia.sdk.payment.google.IGGPayment;
import com.syvitia.sdk.payment.google.cache.CacheLoadingManager;
import com.syvitia.sdk.payment.utils.IGGPaymentStorage;
import com.syvitia.util.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class LegacyPaymentHandler implements PaymentController, IGGPaymentGateway.PurchaseSubmittalListener {

    private static final String TAG = "IGGPaymentLegacy";
    /**
     * Passed to launchPurchaseFlow so the purchase result for this flow can be told apart from
     * other activity results.
     */
    public static final int PURCHASE_REQUEST_CODE = 53714;

    /**
     * Order type written into the purchase payload when fraudPay started the flow.
     */
    public static final String FRAUD_ORDER_TYPE = "5";
    /**
     * Order type written into the purchase payload for flows started by pay.
     */
    public static final String NORMAL_ORDER_TYPE = "1";

    private IabHelper iabHelper = null;

    /**
     * Set only by a successful onIabSetupFinished; isPurchaseAllowed refuses every purchase and
     * query until then.
     */
    private AtomicBoolean available = new AtomicBoolean(false);
    /**
     * Held from the start of a query or purchase until its chain ends, so polls, broadcasts and
     * user purchases never overlap.
     */
    private AtomicBoolean locked = new AtomicBoolean(false);

    private IabBroadcastReceiver broadcastReceiver;

    private Activity activity = null;

    private String iggId;
    private String rmId;
    private String gameId;

    private IGGSDKConstant.PaymentType paymentType;
    private IGGSDKConstant.orderType orderType;

    private TimerTask pollTask;
    private Timer timer;

    /**
     * Purchases still waiting for gateway submission or consumption; onQueryInventoryFinished
     * replaces the whole list, and onConsumeFinished removes entries as they are consumed.
     */
    private List<Purchase> purchases = null;

    private IGGPayment.IGGPurchaseListener purchaseListener;

    public LegacyPaymentHandler(Activity activity, IGGSDKConstant.PaymentType paymentType, String gameId, String iggId) {
        this.gameId = gameId;
        this.iggId = iggId;
        this.paymentType = paymentType;
        this.activity = activity;
    }

    @Override
    public void consumeOnFallbackHelper(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
    }

    @Override
    public void consumeOnPrimaryHelper(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
    }

    @Override
    public void deliverPurchase(Purchase purchase, IGGPaymentDeliveryState deliveryState) {
    }

    @Override
    public void notifyPurchaseFailed(IGGPayment.IGGPurchaseFailureType failureType, Purchase purchase) {
    }

    /**
     * We're being destroyed. It's important to dispose of the helper here!
     */
    @Override
    public void finalize() {

        // Unregisters the broadcast receiver, disposes the helper and stops polling; nulling
        // iabHelper makes any callback still in flight release the lock and return.
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (null != broadcastReceiver) {
                IGGSDK.sharedInstance().getApplication().unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "Destroying helper.");
        if (null != iabHelper) {
            iabHelper.disposeWhenFinished();
            iabHelper = null;
        }
        cancelTimers();
    }

    @Override
    public void fraudPay(String sku, String rmId) {
        // startPurchase reads orderType and rmId, so both must be set before it runs; FRAUD_REPAY
        // puts order type "5" and this rmId into the payload.
        this.orderType = IGGSDKConstant.orderType.FRAUD_REPAY;
        this.rmId = rmId;
        startPurchase(sku);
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
        return iabHelper;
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
    public void initialize(IGGPayment.IGGPurchaseListener purchaseListener) {
        Log.d(TAG, "in initPayHelper");

        // the purchases handled sync in success case should be deleted from
        // this list
        purchases = new ArrayList<Purchase>();
        // The timer is created here but scheduled only once setup succeeds, so no poll runs before
        // available is true.
        this.purchaseListener = purchaseListener;
        pollTask = new PollInventoryTask();
        timer = new Timer();

        Log.d(TAG, IGGSDK.sharedInstance().getPaymentKey());

        // Create the helper, passing it our context and the public key to
        // verify signatures with

        iabHelper = PaymentHelperFactory.create(paymentType);
        iabHelper.setContext(activity);

        iabHelper.setSignatureBase64(IGGSDK.sharedInstance().getPaymentKey());

        // enable debug logging
        iabHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Try to Starting IAP setup.");
        iabHelper.startSetup(this);

        Log.d(TAG, "out initPayHelper");

    }

    @Override
    public boolean isAvailable() {
        return available.get();
    }

    @Override
    public synchronized void setPollingInterval(int retryInterval) {
        // if the retry interval changed, then the timers should be restarted.
        pollTask.cancel();
        timer.cancel();
        Log.i(TAG, "retryInterval:" + retryInterval);

        pollTask = new PollInventoryTask();
        timer = new Timer();
        timer.schedule(pollTask, retryInterval * 1000, retryInterval * 1000);
    }

    // Listener that's called when a consume has finished
    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {

        if (null == iabHelper) {
            // if we were disposed of in the meantime, quit.
            locked.set(false);
            return;
        }

        if (result.isSuccess()) {
            // successfully consumed, so submit the next unconsumed purchase if any

            purchases.remove(purchase);

            if (purchases.size() > 0) {
                Purchase p = purchases.get(0);
                submitPurchase(p);
            } else {
                locked.set(false);
            }

            Log.d(TAG, "Purchase successful.");
        } else {
            // handle error
            locked.set(false);
            Log.d(TAG, "onConsumeFinished consume failed");
        }
        Log.d(TAG, "out OnConsumeFinishedListener");

    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

        if (iabHelper == null) {
            locked.set(false);

            return;
        }
        if (result.isFailure()) {
            Log.e(TAG, "Error purchasing: " + result);
            locked.set(false);

            // -1005: the user cancelled the purchase
            if (result.getResponse() == -1005) {
                purchaseListener.onIGGPurchaseFailed(IGGPayment.IGGPurchaseFailureType.IAB_CANCELED, purchase);
            } else {
                purchaseListener.onIGGPurchaseFailed(IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE, purchase);
            }
            return;
        }
        Log.d(TAG, "Purchase successful try to post to igg");

        purchases.add(purchase);
        submitPurchase(purchase);

        Log.d(TAG, "out OnIabPurchaseFinishedListener");
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.d(TAG, "in onIabSetupFinished");

        if (!result.isSuccess()) {

            // Oh noes, there was a problem.
            Log.e(TAG, "Problem setting up in-app billing: " + result);
            Log.e(TAG,
                    "Payment initialization failed,Please check install a new version of Google Play and make sure your system version largers than 2.2 please and  whether the network is limited and whether this configuration google play account");
            purchaseListener
                    .onIGGPurchasePreparingFinished(false,
                            "Run function onIabSetupFinished() fails.Problem setting up in-app billing: " + result);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (iabHelper == null) {
            return;
        }

        purchaseListener.onIGGPurchasePreparingFinished(true, null);

        // Dynamically register for broadcast messages about updated
        // purchases, once IabHelper is set up.

        if (broadcastReceiver == null) {
            Log.e(TAG, "iabBroadcastReceiver register");

            broadcastReceiver = new IabBroadcastReceiver(this);

            IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");

            IGGSDK.sharedInstance().getApplication().registerReceiver(broadcastReceiver, broadcastFilter);
        }

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.d(TAG, "Setup successful. Querying inventory.");

        available.set(true);

        // and polls the unconsumed item
        int retryInterval = new IGGPaymentStorage(IGGSDK.sharedInstance().getApplication()).currentRetryInterval();
        // A stored interval of 0 falls back to 30 seconds, so the first poll runs 30000 ms after
        // setup and repeats every 30000 ms.
        if (retryInterval == 0) {
            retryInterval = 30;
        }
        timer.schedule(pollTask, retryInterval * 1000, retryInterval * 1000);

        // ask whether there is unconsumed item,
        try {
            // queryInventory takes the lock, so any exception releases it here to keep later
            // purchases possible.
            queryInventory();
        } catch (Exception e) {
            locked.set(false);
            Log.e(TAG, e.getMessage());
            Log.e(TAG, "Error querying inventory. Another async operation in progress.");

        }

        Log.d(TAG, "out onIabSetupFinished");
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {

        Log.d(TAG, "in QueryInventoryFinishedListener");

        if (iabHelper == null) {
            // if we were disposed of in the meantime, quit.
            locked.set(false);
            return;
        }

        // Is it a failure?
        if (result.isFailure()) {

            Log.e(TAG, "Failed to query inventory: " + result);
            Log.e(TAG, "Last items consumed failure,Please Check whether the network is limited");

            // if query  fails for some reason at startup, then we unlock payment
            locked.set(false);

            return;
        }

        purchases = inv.getAllPurchases();

        // post the first unconsumed purchase to igg
        if (purchases.size() > 0) {
            Purchase p = purchases.get(0);
            submitPurchase(p);
        } else {
            locked.set(false);
        }

        Log.d(TAG, "out QueryInventoryFinishedListener");
    }

    @Override
    public void pay(String sku) {
        this.orderType = IGGSDKConstant.orderType.NORMAL;
        this.rmId = "";
        startPurchase(sku);
    }

    @Override
    public void queryInventoryAsync(final ArrayList<IGGGameItem> items, final InventoryCallback callback) {
        ArrayList<String> skuList = new ArrayList<String>();
        for (int i = 0; i < items.size(); i++) {
            skuList.add(String.valueOf(items.get(i).getId()));
        }
        iabHelper.queryInventoryAsync(skuList, new IabHelper.QuerySkuDetailsFinishedListener() {

            @Override
            public void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> inventory) {
                if (inventory == null) {
                    callback.onInventoryResult(IGGError.remoteError(null), null);
                } else {
                    for (SkuDetails skuDetails : inventory) {
                        for (int j = 0; j < items.size(); j++) {
                            IGGGameItem iggGameItem = items.get(j);
                            if (String.valueOf(iggGameItem.getId()).equals(skuDetails.getSku())) {
                                Log.i("queryInventoryAsync", "SkuDetails ID： " + skuDetails.getSku());
                                Log.i("queryInventoryAsync", "SkuDetails Price： " + skuDetails.getPrice());
                                iggGameItem.getPurchase().setGooglePlayCurrencyPrice(skuDetails.getPrice());
                                iggGameItem.getPurchase().setGooglePlayPriceCurrencyCode(skuDetails.getmCurrencyCode());
                            }
                        }
                    }
                    callback.onInventoryResult(IGGError.NoneError(), items);
                }

            }
        });
    }

    // We're being notified that our existing purchases have changed.
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has
        // changed
        Log.e(TAG, "Received broadcast notification. Querying inventory.");

        try {
            queryInventory();
        } catch (IabHelper.IabAsyncInProgressException e) {
            locked.set(false);
            Log.e(TAG, "**** TrivialDrive Error: Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public void setIggId(String iggId) {
        this.iggId = iggId;
    }

    @Override
    public void onIGGPurchaseSubmittalFinished(boolean success, IGGPaymentDeliveryState deliveryState, Purchase purchase,
            int nextPolling) {
        if (nextPolling != 0) {
            setPollingInterval(nextPolling);
        }

        if (success) {
            // success
            Log.d(TAG, "IABHandler.sendMessage PURCHASE_START_CONSUME");

            // consume this purchase

            IGGPaymentGatewayResult gatewayResult = null;

            // gatewayResult stays null when there is no delivery state, the item cache is empty,
            // or no cached item matches the SKU.
            if (null != deliveryState) {
                Log.d(TAG, "item purchase state:" + deliveryState);

                List<IGGGameItem> items = CacheLoadingManager.getInstance().getItems();
                if (items != null && items.size() != 0) {
                    int itemIdInt = 0;
                    try {
                        // SKUs are matched to cached items as integers; a non-numeric SKU parses
                        // to 0 and can then match only an item whose id is 0.
                        itemIdInt = Integer.parseInt(purchase.getSku());
                    } catch (Exception e) {
                        itemIdInt = 0;
                        e.printStackTrace();
                    }
                    Log.d(TAG, "itemId:" + itemIdInt);
                    IGGGameItem item = null;
                    for (IGGGameItem gameItem : items) {
                        if (gameItem.getId() == itemIdInt) { // 匹配ID相同的
                            // item
                            Log.d(TAG, "item type:" + gameItem.getType());
                            item = gameItem;
                            break;
                        }
                    }
                    if (item != null) {
                        gatewayResult = new IGGPaymentGatewayResult();
                        gatewayResult.setDeliveryState(deliveryState);
                        gatewayResult.setItem(item);
                    }
                }
            }

            purchaseListener.onIGGPurchaseFinished(purchase, gatewayResult);

            try {
                // consume the purchase no matter what state it is
                Log.d(TAG, "isLocked===onIGGPurchaseSubmittalFinished= accepted==" + locked);

                // The consume result arrives in onConsumeFinished, which releases the lock or
                // moves to the next pending purchase.
                iabHelper.consumeAsync(purchase, this);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Error consuming gas. Another async operation in progress.");
                locked.set(false);
            }
        } else {

            locked.set(false);
            Log.d(TAG, "onIGGPurchaseSubmittalFinished success:false isLocked" + locked);

            purchaseListener.onIGGPurchaseFailed(IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY, purchase);
        }
    }

    /**
     * first check whether it is allowed to pay, then check the unconsumed items
     * before launching the purchase flow
     */
    private void startPurchase(String sku) {
        Log.d(TAG, "isLocked" + locked);

        if (!isPurchaseAllowed()) {
            // 1: iab setup is failed, then donn't allow to purchase
            // 2: another operation holds the lock, donn't allow.
            purchaseListener.onIGGPurchaseStartingFinished(false);
            return;
        }
        locked.set(true);

        boolean find = false;
        Purchase usefullItem = null;
        // we have unconsumed item, we should submit it first?
        for (Purchase item : purchases) {
            Log.e(TAG, "The last  unconsumed product ID:" + item.getSku());

            if (item.getSku().equals(sku)) {
                find = true;
                usefullItem = item;
                break;
            }
        }

        // the item is purchased by use yet, just post to igg
        if (find) {
            Log.d(TAG, "you have by the item just post to igg" + sku);
            submitPurchase(usefullItem);
        } else {
            Log.d(TAG, "try to buy flow " + sku);

            if (iabHelper != null) {
                // The helper runs one async operation at a time, so a pending consume or query
                // makes this purchase fail right away instead of throwing.
                if (iabHelper.isAsyncInProgress()) {
                    locked.set(false);
                    Log.e(TAG, "There is  reasons: Last orders are consuming,please wait retry");

                    purchaseListener.onIGGPurchaseStartingFinished(false);
                    return;
                }

                try {
                    IGGPaymentPayload payload = new IGGPaymentPayload();
                    IGGGameDelegate delegate = IGGSDK.sharedInstance().getGameDelegate();
                    // Character and server ids are added only when the game delegate supplies
                    // non-null values; iggId and the order type are always set.
                    IGGCharacter character = delegate != null ? delegate.getCharacter() : null;
                    if (character != null && character.getCharId() != null) {
                        payload.setCharacterId(character.getCharId());
                    }
                    IGGServerInfo serverInfo = delegate != null ? delegate.getServerInfo() : null;
                    if (serverInfo != null && serverInfo.getServerId() != null) {
                        payload.setServerId(serverInfo.getServerId());
                    }
                    payload.setIggId(iggId);

                    if (orderType == IGGSDKConstant.orderType.FRAUD_REPAY) {
                        payload.setOrderType(FRAUD_ORDER_TYPE);
                        payload.setRmId(rmId);
                    } else {
                        payload.setOrderType(NORMAL_ORDER_TYPE);
                    }

                    Bundle b = new Bundle();
                    // The account id is the MD5 of "IGGID:" followed by iggId, so iggId "123"
                    // hashes the string "IGGID:123".
                    b.putString("accountId",
                            new MD5().getMD5ofStr("IGGID:" + iggId));

                    // launch the purchase UI flow.
                    // We will be notified of completion via
                    // onIabPurchaseFinished
                    iabHelper.launchPurchaseFlow(activity, sku, PURCHASE_REQUEST_CODE, this,
                            payload.serialize(), b);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
                    purchaseListener.onIGGPurchaseFailed(IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE, null);

                    locked.set(false);
                }
            } else {
                // When the helper is missing, only the lock is released here and the listener gets
                // no callback.
                Log.e(TAG, "There is reasons: Payment initialization failed");
                // the init iabhelper failed
                locked.set(false);
            }
        }
        Log.d(TAG, "out pay");
    }

    /**
     * post the bought item back to us , server.
     */
    private void submitPurchase(Purchase purchase) {
        // Any failure to start the submission releases the lock, since no gateway reply will
        // arrive to release it.
        try {
            if (null != purchase) {
                IGGPaymentGateway paymentGateway = new IGGPaymentGateway();
                // This handler is the listener; the lock stays held until onIGGPurchaseSubmittalFinished.
                paymentGateway.submit(paymentType, purchase, gameId, iggId, this);
            } else {
                locked.set(false);
            }
        } catch (Exception e) {
            locked.set(false);
            Log.e(TAG, e.getMessage());
        }
    }

    private void cancelTimers() {
        // Uses the timer and task created in initialize or replaced in setPollingInterval.
        pollTask.cancel();
        timer.cancel();
    }

    /**
     * querying the unconsumed item list from google.
     */
    private void queryInventory() throws IabHelper.IabAsyncInProgressException {

        if (!isPurchaseAllowed()) {
            return;
        }

        locked.set(true);
        iabHelper.queryInventoryAsync(this);
    }

    /**
     * if the purchase allowed in the running situation.
     */
    private synchronized boolean isPurchaseAllowed() {

        if (!available.get() || locked.get()) {
            if (!available.get()) {
                Log.e(TAG, "Please google play Payment initialized successfully, then initiate purchase");
            }
            Log.d(TAG, "isLocked" + locked);

            return false;
        } else {

            // allowed only when set up and not locked
            return true;
        }
    }

    // 定时查询
    private class PollInventoryTask extends TimerTask {

        @Override
        public void run() {
            try {
                Log.e(TAG, "Polling query the list that is not consumed");
                queryInventory();
            } catch (Exception e) {
                locked.set(false);
                Log.e(TAG, e.getMessage());
                Log.e(TAG, "QueryInventoryTask Error querying inventory. Another async operation in progress.");
            }

        }

    }
}
