/*
 * Handles a fresh purchase on the spot: submits it to IGGPaymentGateway, delivers it to the
 * PaymentController on success and consumes it on the fallback helper. When the gateway rejects
 * the purchase or consumption fails, the purchase goes to TransactionsManager.addPending, so
 * ConsumeScheduler can retry it later.
 */
package com.syvitia.sdk.payment.google.transaction;

import android.util.Log;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.payment.IGGPaymentDeliveryState;
import com.syvitia.sdk.payment.IGGPaymentGateway;
import com.syvitia.sdk.payment.google.IGGPayment;
import com.syvitia.sdk.payment.google.legacy.PaymentController;

/**
 * Submits transactions and consumes them immediately
 */
class TransactionProcessor {
    private TransactionsManager manager;

    public TransactionProcessor(TransactionsManager manager, PaymentController session) {
        this.manager = manager;
        this.session = session;
    }

    private PaymentController session;

    private static final String TAG = "TranscationSchedule";

    private void submitToGateway(final Purchase purchase){
        // A null purchase is ignored, with no callback and no pending entry.
        if (purchase == null){
            return;
        }
        try {
            IGGPaymentGateway server = new IGGPaymentGateway();
            server.submit(
                    session.getPaymentType(),
                    purchase, session.getGameId(), session.getIggId(), new IGGPaymentGateway.PurchaseSubmittalListener() {
                        @Override
                        public void onIGGPurchaseSubmittalFinished(boolean success, IGGPaymentDeliveryState deliveryState,
                                      final Purchase purchase, int pollingInterval) {
                    // A polling interval of 0 keeps the session's current interval.
                    if (pollingInterval != 0) {
                        session.setPollingInterval(pollingInterval);
                    }
                    if (success) {
                        Log.d(TAG, "IABHandler.sendMessage PURCHASE_START_CONSUME");
                        session.deliverPurchase(purchase, deliveryState);
                        consumeImmediately(purchase);
                    } else {
                        Log.d(TAG, "onIGGPurchaseSubmittalFinished success:"
                                + false + " isLocked" + false);
                        session.notifyPurchaseFailed(IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY, purchase);
                        // After the failure is reported, the purchase is queued so the scheduler
                        // can submit it again later.
                        manager.addPending(purchase);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    private void consumeImmediately(final Purchase purchase) {
        Log.i(TAG, "consumePurchaseImmediately start");
        session.consumeOnFallbackHelper(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                if (result.isSuccess()) {
                    Log.d(TAG, "Consume successful.");
                } else {
                    Log.d(TAG, "Consume failed");
                    // A delivered but unconsumed purchase goes to the pending queue, where it is
                    // submitted again before the next consume attempt.
                    manager.addPending(purchase);
                }
            }
        });
        Log.i(TAG, "consumePurchaseImmediately end");
    }

    public void processTransaction(final Purchase purchase) {
        Log.i(TAG, "processTransaction start");
        submitToGateway(purchase);
        Log.i(TAG, "processTransaction end");
    }
}
