/*
 * Tests IGGPayment with Google Play billing simulated in Robolectric: the activity shadow captures
 * the purchase screen the payment opens, storeAnswers builds the store's reply and passes it to
 * the IabHelper, and the local SdkPayServer records which orders the gateway accepted. Each test
 * follows the caller's order: construct with a game id and IGG id, initialize and wait for the
 * preparing callback, then call pay, fraudPay or loadItems. The purchase listener reduces every
 * callback to a short string in heard, so assertions read as a sequence of events. IabHelper.holds
 * tells whether the store still holds a purchase unconsumed, and every payment made is finalized
 * in tearDown.
 */
package com.syvitia.sdk.payment.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.trivialdrives.util.IabHelper;
import com.syvitia.clashoflords2.ColGameDelegate;
import com.syvitia.clashoflords2.GameTest;
import com.syvitia.clashoflords2.col;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.bean.IGGGameItem;

import java.util.ArrayList;
import java.util.List;

import local.SdkPayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The SDK's payment as a caller uses it once the game has started: billing set up, purchases
 * delivered by the gateway and consumed, repayments, the items list and its limits.
 */
@RunWith(RobolectricTestRunner.class)
public class IGGPaymentTest {
    private col game;
    private ShadowActivity shadow;
    /**
     * Every payment made by start, so tearDown releases all of them even when a test creates two.
     */
    private final List<IGGPayment> payments = new ArrayList<>();
    /** What the purchase listeners heard, in order. */
    private final List<String> heard = new ArrayList<>();

    /**
     * Keeps only the success flag, availability, order id or failure type, which is all the
     * assertions compare.
     */
    private final IGGPayment.IGGPurchaseListener listener = new IGGPayment.IGGPurchaseListener() {
        @Override
        public void onIGGPurchasePreparingFinished(boolean isSuccessful, String msg) {
            heard.add("preparing " + isSuccessful);
        }

        @Override
        public void onIGGPurchaseStartingFinished(boolean isAvailable) {
            heard.add("starting " + isAvailable);
        }

        @Override
        public void onIGGPurchaseFinished(com.android.trivialdrives.util.Purchase purchase, com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult result) {
            heard.add("finished " + purchase.getOrderId());
        }

        @Override
        public void onIGGPurchaseFailed(IGGPayment.IGGPurchaseFailureType failureType, com.android.trivialdrives.util.Purchase purchase) {
            heard.add("failed " + failureType);
        }
    };

    /** What an items listener heard: the cached items, then the loaded ones. */
    private static class Items implements IGGPayment.IGGPaymentItemsListener {
        /**
         * Both lists stay null until their callback runs, so each test waits on the one it
         * expects.
         */
        List<IGGGameItem> cached;
        List<IGGGameItem> loaded;
        IGGError error;

        @Override
        public void onLoadCachePaymentItemsFinished(List<IGGGameItem> items) {
            cached = items;
        }

        @Override
        public void onPaymentItemsLoadFinished(IGGError error, List<IGGGameItem> items) {
            this.error = error;
            loaded = items;
        }
    }

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
        shadow = shadowOf(game);
    }

    @After
    public void tearDown() {
        for (IGGPayment payment : payments) {
            // Called directly, so the payment's own cleanup runs now instead of whenever garbage
            // collection gets to it.
            payment.finalize();
        }
    }

    /**
     * Notes the size of heard before initializing and waits for it to grow, so it returns on this
     * payment's first setup callback even when an earlier payment already added lines.
     */
    private IGGPayment start(String gameId, String iggId) throws Exception {
        IGGPayment payment = new IGGPayment(game, gameId, iggId);
        payments.add(payment);
        int before = heard.size();
        payment.initialize(listener);
        GameTest.await(() -> heard.size() > before);
        return payment;
    }

    /**
     * The store's purchase screen that the payment opened is answered, as its host activity hands
     * the result on; paid, it carries the store's purchase data, which is returned.
     */
    private String storeAnswers(IGGPayment payment, String orderId, boolean paid) throws Exception {
        // The payment opens the store screen asynchronously, so the shadow is polled until it has
        // recorded the start.
        GameTest.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
        assertEquals(IabHelper.ACTION_PURCHASE, screen.intent.getAction());
        // The purchase data echoes the intent's sku and developerPayload so the payment can match
        // it to the purchase it began; the token is derived from the order id, for example
        // "GPA.701" gives "tok-GPA.701".
        String data = new JSONObject().put("orderId", orderId).put("productId", screen.intent.getStringExtra("sku"))
                .put("purchaseToken", "tok-" + orderId).put("developerPayload", screen.intent.getStringExtra("developerPayload"))
                .toString();
        // Paid gives response code 0 with the data and a signature; unpaid gives RESULT_CANCELED
        // and no intent.
        Intent result = paid ? new Intent().putExtra(IabHelper.RESPONSE_CODE, 0)
                .putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, data)
                .putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "c2lnbmVk") : null;
        // Must return true, meaning the helper took this request code as its pending purchase.
        assertTrue(payment.getIABHelper().handleActivityResult(screen.requestCode,
                paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result));
        return data;
    }

    @Test
    public void aPaidPurchaseIsDeliveredThenConsumed() throws Exception {
        IGGPayment payment = start(ColGameDelegate.GAME_ID, "701");
        // Setup produced exactly one callback, and it succeeded.
        assertEquals(List.of("preparing true"), heard);
        assertTrue(payment.isAvailable());

        payment.pay("3965");
        String data = storeAnswers(payment, "GPA.701", true);
        GameTest.await(() -> heard.contains("finished GPA.701"));
        // The gateway's order carries the IGG id given at construction; pm_type is "1" here
        // against "5" for fraudPay in the repayment test.
        assertEquals("701", SdkPayServer.order("GPA.701").get("u_id"));
        assertEquals("1", SdkPayServer.order("GPA.701").get("pm_type"));
        // A delivered purchase is then consumed, so the store stops holding it.
        GameTest.await(() -> !IabHelper.holds(data));
    }

    @Test
    public void anUnpaidPurchaseFailsAndNothingIsDelivered() throws Exception {
        IGGPayment payment = start(ColGameDelegate.GAME_ID, "702");
        payment.pay("3965");
        storeAnswers(payment, "GPA.702", false);
        GameTest.await(() -> heard.contains("failed IAB_CANCELED"));
        // A cancelled purchase never reaches the gateway.
        assertNull(SdkPayServer.order("GPA.702"));
    }

    @Test
    public void withoutTheStoresBillingNothingCanBeBought() throws Exception {
        // With the store's billing service removed, billing setup cannot connect.
        shadowOf(game.getPackageManager()).removeService(
                new ComponentName(IabHelper.STORE_PACKAGE, "com.android.vending.billing.InAppBillingService"));
        IGGPayment payment = start(ColGameDelegate.GAME_ID, "703");
        GameTest.await(() -> true);
        // allMatch is also true on an empty list, but start has already waited for at least one
        // callback, so this proves setup reported failure.
        assertTrue(heard.stream().allMatch(h -> h.equals("preparing false")));
        assertFalse(payment.isAvailable());

        payment.pay("3965");
        // Paying while unavailable reports "starting false" straight away and opens no store
        // screen.
        assertEquals("starting false", heard.get(heard.size() - 1));
        assertNull(shadow.peekNextStartedActivityForResult());
    }

    @Test
    public void aRepaymentIsPaidWithFraudPay() throws Exception {
        IGGPayment payment = start(ColGameDelegate.GAME_ID, "704");
        payment.fraudPay("3966", "42");
        storeAnswers(payment, "GPA.704", true);
        GameTest.await(() -> heard.contains("finished GPA.704"));
        assertEquals("5", SdkPayServer.order("GPA.704").get("pm_type"));
        // The second fraudPay argument reaches the gateway order as rmid.
        assertEquals("42", SdkPayServer.order("GPA.704").get("rmid"));
    }

    @Test
    public void theGatewayRefusesAnItemTheGameDoesNotSell() throws Exception {
        IGGPayment payment = start(ColGameDelegate.GAME_ID, "705");
        payment.pay("9999");
        String data = storeAnswers(payment, "GPA.705", true);
        GameTest.await(() -> heard.contains("failed IGG_GATEWAY"));
        assertNull(SdkPayServer.order("GPA.705"));
        // The store has charged but the gateway refused, so no order exists and the purchase stays
        // unconsumed for later delivery.
        assertTrue(IabHelper.holds(data));
    }

    @Test
    public void aPurchaseRefusedWhileThePlayerIsLimitedIsDeliveredByTheSchedulerLater() throws Exception {
        // The player is limited before billing starts, so the first delivery is refused.
        SdkPayServer.limit("706", true);
        IGGPayment payment = start(ColGameDelegate.GAME_ID, "706");
        payment.pay("3965");
        String data = storeAnswers(payment, "GPA.706", true);
        GameTest.await(() -> heard.contains("failed IGG_GATEWAY"));
        assertNull(SdkPayServer.order("GPA.706"));

        SdkPayServer.limit("706", false);
        long lifted = System.currentTimeMillis();
        // The scheduler retries 15 s after billing was set up.
        GameTest.await(() -> heard.contains("finished GPA.706") || System.currentTimeMillis() > lifted + 9000);
        GameTest.await(() -> heard.contains("finished GPA.706"));
        assertEquals("706", SdkPayServer.order("GPA.706").get("u_id"));
        // Once delivered by the scheduler, the purchase is consumed like a direct one.
        GameTest.await(() -> !IabHelper.holds(data));
    }

    @Test
    public void theItemsComeWithTheStoresPricesAndThePlayersLimit() throws Exception {
        // Only item 3965 gets a store price and currency, so the second item below has none.
        IabHelper.list("3965", "NT$150", "TWD");
        SdkPayServer.limit("707", true);
        IGGPayment payment = start(ColGameDelegate.GAME_ID, "707");
        Items items = new Items();
        // loadItems returns true when the request was started; the result arrives on the listener.
        assertTrue(payment.loadItems(items));
        GameTest.await(() -> items.loaded != null);
        // Lifted only after the items have loaded, so getPurchaseLimit below still reflects the
        // limit that came with them.
        SdkPayServer.limit("707", false);

        assertFalse(items.error.isOccurred());
        assertEquals(2, items.loaded.size());
        assertEquals(3965, items.loaded.get(0).getId().intValue());
        assertEquals("NT$150", items.loaded.get(0).getPurchase().getGooglePlayCurrencyPrice());
        assertEquals("TWD", items.loaded.get(0).getPurchase().getGooglePlayPriceCurrencyCode());
        assertNull(items.loaded.get(1).getPurchase().getGooglePlayCurrencyPrice());
        assertEquals(IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationUser.getValue(), payment.getPurchaseLimit());
    }

    @Test
    public void whenTheItemsServerFailsTheCachedItemsAreGiven() throws Exception {
        Items first = new Items();
        // A load with the real game id succeeds and fills the item cache.
        start(ColGameDelegate.GAME_ID, "708").loadItems(first);
        GameTest.await(() -> first.loaded != null);

        Items failed = new Items();
        // An unknown game id makes the items server fail, so the listener gets the items cached by
        // the first load and never a loaded list.
        start("UNKNOWN_GAME", "708").loadItems(failed);
        GameTest.await(() -> failed.cached != null);
        assertEquals(first.loaded, failed.cached);
        assertNull(failed.loaded);
    }
}
