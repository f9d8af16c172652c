/*
 * Drives one item-loading session at a time: fetches cards through IGGPaymentCardsLoader,
 * optionally attaches store prices through IGGPaymentItemsComposer, and reports one final result
 * to an IGGPaymentItemsListener. loadItems arms the session, and requestItems runs each attempt on
 * the main looper. Failed attempts go through scheduleRetry, whose Timer calls requestItems again
 * until the retry budget is spent. notifyFinished delivers the result, then reset clears the
 * listener, loader, retry count and cached cards and marks the session finished, which turns any
 * pending retry into a no-op. Card lists that load successfully are also written to
 * CacheLoadingManager.
 */
package com.syvitia.sdk.payment.google.composing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.google.IGGPayment;
import com.syvitia.sdk.payment.google.cache.CacheLoadingManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ItemsLoadingManager {
    private IGGPayment payment;

    private IGGPayment.IGGPaymentItemsListener listener;

    private IGGPaymentCardsLoader cardsLoader;

    /**
     * Number of retries scheduled in the current session. Card-loading and price-composing
     * failures share this count, and it returns to 0 when a session ends.
     */
    private int count = 0;

    /**
     * loading stops a second session from starting over a running one, and finished tells pending
     * retry timers that the session already ended.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    private AtomicBoolean finished = new AtomicBoolean(false);

    /**
     * Kept across reset, so getPurchaseLimit still reports the last successful load after the
     * session ends; only cachedResult is cleared.
     */
    private IGGPaymentCardsLoader.Result lastResult;

    private IGGPaymentCardsLoader.Result cachedResult;

    private String gameId;
    private boolean getGooglePlayPrice;

    /**
     * Attempts are posted here so each one starts on the main thread, including those fired from
     * Timer threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ItemsLoadingManager(IGGPayment payment, String gameId, boolean getGooglePlayPrice) {
        this.payment = payment;
        this.gameId = gameId;
        this.getGooglePlayPrice = getGooglePlayPrice;
    }

    private void requestItems() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Once cards are loaded in this session, a retry after a pricing failure only
                // redoes the composing step instead of fetching the cards again.
                if (cachedResult != null) {
                    // use cache data
                    composeItems();
                } else {
                    cardsLoader.loadItems(new IGGPaymentCardsLoader.IGGPaymentCardsLoadedListener() {
                        @Override
                        public void onPaymentCardsLoaded(IGGError error, IGGPaymentCardsLoader.Result result) {
                            if (error.isOccurred()) {
                                Log.e("onPaymentCardsLoaded", "error.isOccurred:" + count);
                                // Only the first failure hands the previously cached items to the
                                // listener, so the caller has something to show while retries
                                // continue.
                                if(count == 0 && listener != null) {
                                    listener.onLoadCachePaymentItemsFinished(
                                            CacheLoadingManager.getInstance().getItems());
                                }
                                // When scheduleRetry returns false the retry budget is spent, and
                                // the session ends with the load error.
                                if (!scheduleRetry()) {
                                    notifyFinished(error, null);
                                }
                            } else {
                                cachedResult = result;
                                lastResult = result;
                                CacheLoadingManager.getInstance().
                                        setItems(cachedResult.getIGGGameItems());
                                composeItems();
                            }
                        }
                    });
                }
            }
        });
    }

    private void composeItems() {
        if (listener != null) {
            // With pricing turned off or an empty card list, the server items are reported as they
            // are. When listener is null, nothing is reported at this point.
            if (getGooglePlayPrice && cachedResult.getIGGGameItems().size() > 0) {
                IGGPaymentItemsComposer composer = new IGGPaymentItemsComposer(payment);
                Log.i("ItemsLoadingManager", "compose");
                composer.compose(cachedResult.getIGGGameItems(), new IGGPaymentItemsComposer.ItemsComposedListener() {
                    @Override
                    public void onItemsComposed(IGGError error, List<IGGGameItem> items) {
                        if (error.isOccurred()){
                            // A pricing failure is retried like a load failure. Once retries run
                            // out, the session still ends without error and reports the unpriced
                            // cards.
                            if (!scheduleRetry()) {
                                notifyFinished(IGGError.NoneError(), cachedResult.getIGGGameItems());
                            }
                        } else {
                            // The priced items replace the unpriced cache written after the card
                            // load.
                            CacheLoadingManager.getInstance().setItems(items);
                            notifyFinished(error, items);
                        }
                        Log.i("ItemsLoadingManager", "compose end");
                    }
                });
            } else {
                notifyFinished(IGGError.NoneError(), cachedResult.getIGGGameItems());
            }
        }
    }

    // Schedules another attempt; returns false once the retry limit is reached.
    private boolean scheduleRetry() {
        // Trace: the 1st and 2nd calls schedule a retry after 3 s, the 3rd through 9th after 20 s,
        // and the 10th returns false. A session therefore makes at most 10 attempts in all.
        count++;

        if (count == 10) {
            return false;
        } else {
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Skips the attempt if notifyFinished or destroy ran while the timer was
                    // waiting.
                    if (!finished.get()) {
                        requestItems();
                    }
                    // execute only once
                    cancel();
                    // Each retry gets its own Timer, and cancelling it ends that Timer's thread
                    // after its single run.
                    timer.cancel();
                }
            };
            if(count <3){
                timer.schedule(task, 3*1000);
            }else{
                timer.schedule(task, 20*1000);
            }
            return true;
        }
    }

    /**
     * finished is set to true here, not false, so any retry timer still waiting becomes a no-op.
     */
    private void reset() {
        clearCardsLoader();
        clearListener();
        count = 0;
        cachedResult = null;
        loading.set(false);
        finished.set(true);
    }

    private void clearCardsLoader() {
        if (cardsLoader != null) {
            cardsLoader = null;
        }
    }

    private void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Delivers before resetting, so the listener is still set during the call. reset then runs
     * even when no listener was attached.
     */
    private void notifyFinished(IGGError error, List<IGGGameItem> items) {
        Log.i("ItemsLoadingManager", "onLoadFinished");
        if (listener != null) {
            Log.i("ItemsLoadingManager", "onLoadFinished--(listener != null)");
            listener.onPaymentItemsLoadFinished(error, items);
        }
        reset();
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void destroy() {
        reset();
    }

    /**
     * Returns the None flag value until a card load has succeeded at least once.
     */
    public int getPurchaseLimit(){
        if(lastResult != null){
            return lastResult.getPurchaseLimit();
        }else{
            return IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue();
        }
    }

    /**
     * When a session is already running, returns false and leaves that session alone. Otherwise it
     * stores the listener, builds a loader for the current gameId and starts the first attempt. A
     * call to setGameId therefore only affects sessions started afterwards.
     */
    public boolean loadItems(String IGGId, IGGPayment.IGGPaymentItemsListener listener) {
        boolean loaded = false;
        if (!loading.get()) {
            loading.set(true);
            finished.set(false);
            this.listener = listener;
            cardsLoader = new IGGPaymentCardsLoader(IGGId, gameId);
            requestItems();
            loaded = true;
        }
        return loaded;
    }

    public void setGetGooglePlayPrice(boolean getGooglePlayPrice) {
        this.getGooglePlayPrice = getGooglePlayPrice;
    }
}
