/*
 * Holds purchases that still need server delivery and consumption, and drains them one at a time
 * on a Timer. Purchases enter through addPending, which drops duplicates by object or order id.
 * Every 15 seconds a ConsumeTask pops the head, submits it to IGGPaymentGateway, delivers it to
 * the PaymentController on success and consumes it on the primary helper. The consuming flag keeps
 * only one purchase in flight at a time. init must run before any other method, because it creates
 * the flag, queue and timer; stop empties the queue and ends the timer.
 */
package com.syvitia.sdk.payment.google.transaction;

import android.text.TextUtils;
import android.util.Log;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.payment.IGGPaymentDeliveryState;
import com.syvitia.sdk.payment.IGGPaymentGateway;
import com.syvitia.sdk.payment.google.IGGPayment;
import com.syvitia.sdk.payment.google.legacy.PaymentController;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Queues pending transactions and periodically resubmits and consumes them
 */
class ConsumeScheduler {
    /**
     * Null until init, and addPending and getPendingPurchases need it to exist.
     */
    private LinkedBlockingDeque<Purchase> queue = null;

    /**
     * True from a pop until that purchase's chain ends in a failure, an exception or the consume
     * callback; the task loop waits on it.
     */
    private AtomicBoolean consuming;

    private Timer timer;

    private TimerTask consumeTask;

    private TransactionsManager manager;

    public ConsumeScheduler(TransactionsManager manager, PaymentController session) {
        this.manager = manager;
        this.session = session;
    }

    private PaymentController session;

    private static final String TAG = "TranscationSchedule";

    private void startConsuming() {
        consuming.set(true);
    }

    private void stopConsuming() {
        consuming.set(false);
    }

    private void submitAndConsume(final Purchase purchase) {
        try {
            // A null purchase ends the cycle at once, so the loop can pop the next one.
            if(purchase != null){
                IGGPaymentGateway server = new IGGPaymentGateway();
                server.submit(
                    session.getPaymentType(),
                    purchase,
                    session.getGameId(), session.getIggId(),
                    new IGGPaymentGateway.PurchaseSubmittalListener() {
                        @Override
                        public void onIGGPurchaseSubmittalFinished(boolean success, IGGPaymentDeliveryState deliveryState, final Purchase purchase, int pollingInterval) {
                            // A polling interval of 0 leaves the session's current interval
                            // unchanged.
                            if (pollingInterval != 0) {
                                session.setPollingInterval(pollingInterval);
                            }
                            if (success) {
                                Log.d(TAG,
                                        "(IGGPaymentTransactionSchedule)IABHandler.sendMessage PURCHASE_START_CONSUME");
                                session.deliverPurchase(purchase, deliveryState);
                                // consuming stays true until the consume callback clears it, so
                                // the next purchase is not popped during delivery and consumption.
                                consumeCommon(purchase);
                            } else {
                                Log.d(TAG,
                                        "(IGGPaymentTransactionSchedule)onIGGPurchaseSubmittalFinished success:"
                                                + false + " isLocked" + false);
                                session.notifyPurchaseFailed(IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY, purchase);
                                // Clearing the flag lets the task loop move on to the next queued
                                // purchase.
                                stopConsuming();
                            }
                        }
                    });
            } else{
                stopConsuming();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            stopConsuming();
        }
    }

    private void enqueue(final Purchase purchase){
        // Linear scan that skips a purchase if the same object, or one with an equal order id, is
        // already queued. TextUtils.equals treats two null order ids as equal.
        for (Purchase p : queue) {
            if (p == purchase || TextUtils.equals(p.getOrderId(), purchase.getOrderId())) {
                return;
            }
        }
        queue.add(purchase);
    }

    private void enqueueFirst(final Purchase purchase) {
        // Moves a matching purchase, found by object or order id, to the head of the queue, or
        // adds a new one there.
        for (Purchase p : queue) {
            if (p == purchase || TextUtils.equals(p.getOrderId(), purchase.getOrderId())) {
                queue.remove(p);
                break;
            }
        }
        queue.addFirst(purchase);
    }

    private void consumeCommon(final Purchase purchase) {
        Log.i(TAG, "(IGGPaymentTransactionSchedule)consumePurchaseCommon start");
        session.consumeOnPrimaryHelper(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                if (result.isSuccess()) {
                    Log.d(TAG,
                            "(IGGPaymentTransactionSchedule)Consume successful.");
                } else {
                    Log.d(TAG,
                            "(IGGPaymentTransactionSchedule)Consume failed");
                }
                // The flag is cleared on both success and failure, so a failed consume does not
                // stall the queue.
                stopConsuming();
            }
        });
        Log.i(TAG, "(IGGPaymentTransactionSchedule)consumePurchaseCommon end");
    }

    public List<Purchase> getPendingPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        // Returns copies rebuilt from item type, original JSON and signature rather than the
        // queued objects. Any purchase whose rebuild throws is left out of the list.
        for (Purchase purchase : queue) {
            try {
                Purchase newPurchase = new Purchase(purchase.getItemType(), purchase.getOriginalJson(), purchase.getSignature());
                purchases.add(newPurchase);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return purchases;
    }

    public void addPending(final Purchase purchase){
        if (purchase != null) {
            enqueue(purchase);
        }
    }

    public void addPending(final List<Purchase> purchases){
        if(purchases != null && purchases.size() > 0){
            for(Purchase purchase : purchases){
                enqueue(purchase);
            }
        }
    }

    public void init(){
        consuming = new AtomicBoolean(false);
        // Calling clear on a fresh deque has no effect. The first ConsumeTask runs 15 s after
        // init.
        queue = new LinkedBlockingDeque<>();
        queue.clear();
        consumeTask = new ConsumeTask();
        timer = new Timer();
        timer.schedule(consumeTask, 15000);
    }

    public void stop(){
        // consumeTask and timer are set to null so that a task already running does not schedule
        // another run when it finishes.
        queue.clear();
        if(timer != null){
            consumeTask.cancel();
            timer.cancel();
            consumeTask = null;
            timer = null;
        }
    }

    private class ConsumeTask extends TimerTask {
        @Override
        public void run() {
            Log.i(TAG, "(IGGPaymentTransactionSchedule)ConsumePurchaseTask Run.");
            // Drains the whole queue within one run. While a purchase is in flight, it polls every
            // 2 s on the timer thread until the flag clears.
            while (queue.size() > 0) {
                Log.i(TAG, "(IGGPaymentTransactionSchedule)toBeConsumePurchases.size() > 0");
                if (!consuming.get()) {
                    Log.i(TAG, "(IGGPaymentTransactionSchedule)!isConsumeing.get()");
                    try {
                        startConsuming();
                        // pop throws if the queue emptied in the meantime. The catch clears the
                        // flag, and the loop re-checks the size.
                        Purchase purchase = queue.pop();
                        submitAndConsume(purchase);
                    } catch (Exception e) {
                        stopConsuming();
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "(IGGPaymentTransactionSchedule)isConsumeing.get()");
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // A new task object is needed for each run, because a TimerTask can be scheduled only
            // once.
            if(timer != null) {
                consumeTask = new ConsumeTask();
                timer.schedule(consumeTask, 15000);
            }
        }
    }
}
