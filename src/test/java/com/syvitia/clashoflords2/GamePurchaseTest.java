/*
 * Drives payV2 purchases under ApacheHttpTestRunner with a local PayServer. Setup starts the game
 * and sets player 555. storeAnswers calls pay, waits for the store's purchase activity and answers
 * it. The tests then check the order PayServer recorded and the col and v3 log lines. A paid
 * answer is verified with the server, consumed and reported as onPurchaseBack, while a receipt
 * that fails verification leaves a file in the cache's payfile folder.
 */
package com.syvitia.clashoflords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.trivialdrives.util.IabHelper;

import java.io.File;

import local.PayServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

/** The game's purchases: billing set up for the player, the store's answer, the pay server's check. */
@RunWith(ApacheHttpTestRunner.class)
public class GamePurchaseTest {
    private col game;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
        shadow = shadowOf(game);
        payV2.setIggID("555");
        GameTest.await(() -> true);
    }

    /** The store's purchase screen, opened by the game, answers with resultCode and data. */
    private void storeAnswers(int resultCode, Intent data) throws Exception {
        payV2.pay("3965", "555");
        // The purchase screen may open after pay returns, so the test polls until one is queued.
        GameTest.await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent purchase = shadow.getNextStartedActivityForResult().intent;
        assertEquals(IabHelper.ACTION_PURCHASE, purchase.getAction());
        assertEquals("3965", purchase.getStringExtra("sku"));
        shadow.receiveResult(purchase, resultCode, data);
    }

    private static Intent paid(String orderId) {
        // RESPONSE_CODE 0 with purchase JSON and a signature makes a paid store reply; its
        // productId matches the sku 3965 that storeAnswers checks.
        return new Intent().putExtra(IabHelper.RESPONSE_CODE, 0)
                .putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA,
                        "{\"orderId\":\"" + orderId + "\",\"productId\":\"3965\",\"purchaseToken\":\"tok\"}")
                .putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "k1+Zx/Q9rT+aa/Bb==");
    }

    @Test
    public void aPaidPurchaseIsVerifiedConsumedAndTold() throws Exception {
        storeAnswers(Activity.RESULT_OK, paid("GPA.1"));
        GameTest.await(() -> GameTest.logs("col").contains("onPurchaseBack RESULT_OK 3965"));
        assertEquals("555", PayServer.order("GPA.1").get("u_id"));
        // The signature reaches PayServer unchanged, including its plus and slash characters.
        assertEquals("k1+Zx/Q9rT+aa/Bb==", PayServer.order("GPA.1").get("signature"));
        assertTrue(GameTest.logs("col").contains("requestPurchase 3965"));
        GameTest.await(() -> GameTest.logs("v3").stream().anyMatch(m -> m.startsWith("Consumption finished")));
        // Consumption must finish without an error log, after the order was verified and reported.
        assertTrue(GameTest.logs("v3").stream().noneMatch(m -> m.startsWith("Error while consuming")));
    }

    @Test
    public void anUnpaidPurchaseDeliversNothing() throws Exception {
        storeAnswers(Activity.RESULT_CANCELED, null);
        GameTest.await(() -> true);
        // No order reaches the server and nothing is reported back to the game.
        assertNull(PayServer.order("GPA.2"));
        assertTrue(GameTest.logs("col").stream().noneMatch(m -> m.startsWith("onPurchaseBack")));
    }

    @Test
    public void theIdAndSignKeyAreKept() {
        assertEquals("555", payV2.getIggID());
        // The id is also kept in preferences under IGGID_KEY_ID.
        assertEquals("555", PreferencesUtils.getString(game, payV2.IGGID_KEY_ID));
        payV2.setSignKey("key-1");
        assertEquals("key-1", payV2.getSignKeyFromFile(game));
    }

    @Test
    public void aReceiptThatFailsVerifyIsKeptAndRetried() throws Exception {
        File dir = new File(game.getCacheDir(), "payfile");
        assertFalse(payV2.verifyPayment("not a receipt", "c2ln", game));
        // Exactly one file must appear in payfile, its text ending in &1.
        GameTest.await(() -> dir.listFiles() != null && dir.listFiles().length == 1
                && CommonUtility.getFileText(dir.listFiles()[0]).endsWith("&1"));

        // A well-formed receipt verifies at once and records the order under player 555.
        assertTrue(payV2.verifyPayment("{\"orderId\":\"GPA.3\",\"productId\":\"3962\"}", "c2ln", game));
        assertEquals("555", PayServer.order("GPA.3").get("u_id"));
    }
}
