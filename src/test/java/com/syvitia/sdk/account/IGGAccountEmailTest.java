/*
 * Tests the e-mail features for a signed-in guest. It covers checking whether an address is free,
 * sending a code, binding with a code or with a password, reading back the masked bound address,
 * signing in with that address, and the remembered address. It also checks that the password
 * change and password reset web dialogs load the right page and close. Callbacks append strings to
 * the shared results list, and next() reads them back one at a time in order of arrival.
 */
package com.syvitia.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.syvitia.clashoflords2.GameTest;
import com.syvitia.clashoflords2.col;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.R;
import com.syvitia.sdk.account.emailauthentication.IGGAccountEmailAuthentication;
import com.syvitia.sdk.account.emailauthentication.IGGEmailPasswordDialogManager;
import com.syvitia.sdk.account.emailauthentication.IGGWebViewer;

import java.util.ArrayList;
import java.util.List;

import local.CgiAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** E-mail: the candidate check, the code, binding with a code or a password, history, password pages. */
@RunWith(RobolectricTestRunner.class)
public class IGGAccountEmailTest {
    private col game;
    /**
     * Shared by all callbacks in a test and emptied by next().
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
    }

    /**
     * Blocks until a result arrives, then removes and returns the oldest one.
     */
    private String next() throws InterruptedException {
        GameTest.await(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void anAddressIsBoundWithTheCodeSentToItAndThenSignsIn() throws Exception {
        IGGAccountSession guest = IGGAccountLoginTest.guestLogin();
        String key = guest.getAccesskey();
        String gameId = IGGSDK.sharedInstance().getGameId();
        IGGAccountEmailAuthentication email = new IGGAccountEmailAuthentication(game);
        email.checkCandidate("kate@mail.example", (e, state, iggId) -> results.add(state.name()));
        // The enum constant names are compared exactly as the SDK spells them.
        assertEquals("AVALIABLE", next());
        email.sendVerificationCode("kate@mail.example", (e, result) -> results.add(e.getCode() + " " + result.getCountdown()));
        // A code is sent and the resend countdown starts at 60.
        assertEquals("0000000000 60", next());
        email.setHistoryEmail("kate@mail.example");

        IGGAccountBind bind = new IGGAccountBind();
        // A wrong code gives 100025 on the underlying exception.
        bind.bindEmailWithVerificationCode(key, "kate@mail.example", gameId, "pw-k", "bad", (e, ok, masked) -> results.add(e.getUnderlyingException().getCode()));
        assertEquals("100025", next());
        String code = CgiAccounts.codeSentTo("email", "kate@mail.example");
        bind.bindEmailWithVerificationCode(key, "kate@mail.example", gameId, "pw-k", code, (e, ok, masked) -> results.add(e.getCode() + " " + ok));
        assertEquals("0000000000 true", next());
        bind.checkHasBindEmail(key, gameId, (e, isBind, masked) -> results.add(isBind + " " + masked));
        // The bound address comes back masked, with only its first letter kept before the "@".
        assertEquals("true k***@mail.example", next());
        bind.bindEmailWithPassword(key, "kate2@mail.example", gameId, "pw", (e, ok, masked) -> results.add(e.getUnderlyingException().getCode() + " " + masked));
        // Binding a second address fails with 100027 and still reports the masked address already
        // bound.
        assertEquals("100027 k***@mail.example", next());

        new IGGAccountLogin().loginWithIGGAccount("kate@mail.example", "pw-k", (e, session, c, m) -> results.add(session.getIGGId()));
        assertEquals(guest.getIGGId(), next());
        // A new authentication object still returns the address saved by setHistoryEmail, so the
        // remembered address outlives the instance that stored it.
        assertEquals("kate@mail.example", new IGGAccountEmailAuthentication(game).getHistoryEmail());

        // Another player finds the address taken.
        IGGAccountSession other = IGGAccountLoginTest.guestLoginAs("device-K");
        new IGGAccountEmailAuthentication(game).checkCandidate("kate@mail.example", (e, state, iggId) -> results.add(state + " " + iggId));
        // The check for a taken address also returns the IGG id that owns it.
        assertEquals("UNAVAIABLE " + guest.getIGGId(), next());
        bind.bindEmailWithPassword(other.getAccesskey(), "kate@mail.example", gameId, "pw", (e, ok, masked) -> results.add(e.getUnderlyingException().getCode()));
        assertEquals("100021", next());
    }

    @Test
    public void thePasswordPagesOpenWithTheSessionAndCloseFromThePage() throws Exception {
        IGGAccountSession guest = IGGAccountLoginTest.guestLogin();
        IGGEmailPasswordDialogManager.sharedInstance().showPasswordModificationDialog(game, View.VISIBLE);
        // The latest dialog must be the IGGWebViewer that was just opened.
        IGGWebViewer page = (IGGWebViewer) ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        WebView web = page.findViewById(R.id.wv_auth_content);
        assertEquals("https://passport.example/game/change_password.php?signed_key=" + guest.getAccesskey()
                + "&gameid=" + IGGSDK.sharedInstance().getGameId() + "&lang=en", shadowOf(web).getLastLoadedUrl());
        // Loading this iggsdk close address from inside the page closes the dialog, the same way a
        // real page would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "iggsdk://account.emailauthentication/close_actived_dialog");
        assertFalse(page.isShowing());

        IGGEmailPasswordDialogManager.sharedInstance().showPasswordRetrieveDialog(game, View.GONE);
        IGGWebViewer retrieve = (IGGWebViewer) ShadowDialog.getLatestDialog();
        WebView retrieveWeb = retrieve.findViewById(R.id.wv_auth_content);
        // The reset page carries no signed key. Only the prefix is compared because the game id
        // follows it.
        assertTrue(shadowOf(retrieveWeb).getLastLoadedUrl().startsWith("https://passport.example/game/reset_password.php?lang=en&gameid="));
        // The visibility passed in is applied to the back control, here hiding it.
        assertEquals(View.GONE, retrieve.findViewById(R.id.rl_back).getVisibility());
        // Closes whichever dialog the manager is currently showing, without any action from the
        // page.
        IGGEmailPasswordDialogManager.sharedInstance().closeActivedDialog();
        assertFalse(retrieve.isShowing());
    }
}
