/*
 * Front end for purchase handling. It builds a TransactionProcessor for immediate submission and a
 * ConsumeScheduler for queued retries, both sharing one PaymentController and both pointing back
 * here, so the processor can push failures into the scheduler's queue. init must run before
 * pending purchases are added or read, and stop empties the queue and cancels its timer.
 */
package com.syvitia.sdk.payment.google.transaction;

import android.util.Log;

import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.payment.google.legacy.PaymentController;

import java.util.List;

/**
 * Traffic control system of transaction operations
 */
public class TransactionsManager {
    private TransactionProcessor processor;
    private ConsumeScheduler scheduler;

    private static final String TAG = "TranscationsManager";

    public TransactionsManager(PaymentController session) {
        processor = new TransactionProcessor(this, session);
        scheduler = new ConsumeScheduler(this, session);
    }

    public List<Purchase> getPendingPurchases() {
        return scheduler.getPendingPurchases();
    }

    public void processTransaction(final Purchase purchase) {
        Log.i(TAG, "processTransaction start");
        processor.processTransaction(purchase);
        Log.i(TAG, "processTransaction end");
    }

    public void addPending(final Purchase purchase){
        scheduler.addPending(purchase);
    }

    public void addPending(final List<Purchase> purchases){
        scheduler.addPending(purchases);
    }

    public void init(){
        scheduler.init();
    }

    public void stop(){
        scheduler.stop();
    }
}
