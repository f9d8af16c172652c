/*
 * Signs in through each third-party entry point of IGGAccountLogin and checks the session's login
 * type, platform id and IGG id. login and signedIn wrap a callback-style call so a test can write
 * it as a lambda and wait for its first result; signedIn also requires the success code. Facebook
 * tokens come from the local Graph server, Google Play accounts from Robolectric's AccountManager
 * shadow, and the phone code from what the local CGI server recorded as sent. All calls share the
 * current session that each successful login replaces, so the order of logins within a test
 * matters.
 */
package com.syvitia.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.syvitia.clashoflords2.GameTest;
import com.syvitia.clashoflords2.col;
import com.syvitia.sdk.IGGSDKConstant.IGGLoginType;
import com.syvitia.sdk.account.verificationcode.bean.IGGMobilePhoneNumberVerficationCodeResult;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import local.CgiAccounts;
import local.GraphServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logins with Facebook, a phone number, Google Play, WeChat, Amazon, Twitter, Line, Instagram and VK. */
@RunWith(RobolectricTestRunner.class)
public class IGGAccountThirdPartyLoginTest {
    /**
     * The started activity, used as the context for Google Play login and as the owner of the
     * AccountManager that test accounts are added to.
     */
    private col game;

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
    }

    /**
     * Hands a fresh Logins to the call, waits for a session or expiry, and returns everything
     * recorded without asserting anything, so failures can be checked too.
     */
    private static IGGAccountLoginTest.Logins login(Consumer<IGGLoginListener> call) throws Exception {
        IGGAccountLoginTest.Logins logins = new IGGAccountLoginTest.Logins();
        call.accept(logins);
        logins.await();
        return logins;
    }

    private static IGGAccountSession signedIn(Consumer<IGGLoginListener> call) throws Exception {
        IGGAccountLoginTest.Logins logins = login(call);
        assertEquals("0000000000", logins.errors.get(0).getCode());
        // Only the first session is returned; a later callback would go unchecked.
        return logins.sessions.get(0);
    }

    @Test
    public void eachPlatformSignsInToTheAccountItIsBoundTo() throws Exception {
        GraphServer.addUser("fb-1001", "Ada");
        String token = GraphServer.issueToken("fb-1001");
        IGGAccountSession facebook = signedIn(l -> new IGGAccountLogin().loginWithFacebook("fb-1001", token, l));
        assertEquals(IGGLoginType.FACEBOOK, facebook.getLoginType());
        assertEquals("fb-1001", facebook.getThirdPlatformId());
        // Signing in again with the same Facebook id must find the existing binding and return the
        // same IGG id, not create a second account.
        assertEquals(facebook.getIGGId(), signedIn(l -> new IGGAccountLogin().loginWithFacebook("fb-1001", token, l)).getIGGId());

        // Every platform id below is new to the server, so each login creates its own account; six
        // distinct ids in the set confirm that no two were merged.
        HashSet<String> iggIds = new HashSet<>();
        iggIds.add(facebook.getIGGId());
        iggIds.add(signedIn(l -> new IGGAccountLogin().loginWithWeChat("wx-code-1", l)).getIGGId());
        iggIds.add(signedIn(l -> new IGGAccountLogin().loginWithAmazon("amzn-token-1", l)).getIGGId());
        iggIds.add(signedIn(l -> new IGGAccountLogin().loginWithTwitterAccount("tw-key", "tw-1", "tw-secret", l)).getIGGId());
        iggIds.add(signedIn(l -> new IGGAccountLogin().loginWithLineAccount("line-key", "line-1", l)).getIGGId());
        IGGAccountSession instagram = signedIn(l -> new IGGAccountLogin().loginWithInstagramAccount("ig-key", "ig-1", l));
        assertEquals(IGGLoginType.INSTAGRAM, instagram.getLoginType());
        iggIds.add(instagram.getIGGId());
        assertEquals(6, iggIds.size());

        // VK connects to the current session's account at its first login.
        IGGAccountSession vk = signedIn(l -> new IGGAccountLogin().loginVKAccount("vk-key", "vk-1", l));
        assertEquals(IGGLoginType.VK, vk.getLoginType());
        // The current session at this point is the Instagram login just above, so VK receives its
        // IGG id.
        assertEquals(instagram.getIGGId(), vk.getIGGId());
    }

    @Test
    public void aFacebookTokenOfAnotherUserIsRefused() throws Exception {
        GraphServer.addUser("fb-2001", "Bob");
        String othersToken = GraphServer.issueToken("fb-2001");
        // The token was issued for fb-2001 but is presented with fb-2002, so the login must fail
        // and the session handed back must not be valid.
        IGGAccountLoginTest.Logins logins = login(l -> new IGGAccountLogin().loginWithFacebook("fb-2002", othersToken, l));
        assertNotEquals("0000000000", logins.errors.get(0).getCode());
        assertFalse(logins.sessions.get(0).isValid());
    }

    @Test
    public void aPhoneNumberSignsInWithTheCodeSentToIt() throws Exception {
        // The code is sent while a guest session is current.
        IGGAccountLoginTest.guestLogin();
        List<IGGMobilePhoneNumberVerficationCodeResult> sent = new ArrayList<>();
        new IGGAccountLogin().verificationCodeSenderOfMobilePhoneNumberLogin("+15550100")
                .send((e, result) -> sent.add(result));
        GameTest.await(() -> !sent.isEmpty());
        // A first send to this number reports a 60-second countdown and a sent count of 1.
        assertEquals(60, sent.get(0).getCountdown());
        assertEquals(1, sent.get(0).getSentCount());
        // Reads the code the local server recorded for this number under "login".
        String code = CgiAccounts.codeSentTo("login", "+15550100");

        // The wrong code is chosen so it can never equal the real one: "111111" if the real code
        // is "000000", otherwise "000000".
        IGGAccountLoginTest.Logins wrong = login(l -> new IGGAccountLogin().loginWithMobilePhoneNumber("+15550100", "000000".equals(code) ? "111111" : "000000", l));
        assertNotEquals("0000000000", wrong.errors.get(0).getCode());
        IGGAccountSession phone = signedIn(l -> new IGGAccountLogin().loginWithMobilePhoneNumber("+15550100", code, l));
        assertEquals(IGGLoginType.PHONE_NO, phone.getLoginType());
        assertEquals("+15550100", phone.getThirdPlatformId());
    }

    @Test
    public void googlePlaySignsInWithAnAccountOnTheDevice() throws Exception {
        // Only this account is on the device, so the first attempt below names an account the
        // AccountManager does not have.
        shadowOf(AccountManager.get(game)).addAccount(new Account("ada@gmail.example", "com.google"));
        List<IGGException> errors = new ArrayList<>();
        List<IGGAccountSession> sessions = new ArrayList<>();
        // The third callback argument is ignored; only the error and session are recorded, in call
        // order.
        IGGAccountLogin.SwitchLoginListener listener = (e, session, auto) -> {
            errors.add(e);
            sessions.add(session);
        };
        new IGGAccountLogin().loginWithGooglePlay("nobody@gmail.example", game, listener);
        GameTest.await(() -> sessions.size() == 1);
        new IGGAccountLogin().loginWithGooglePlay("ada@gmail.example", game, listener);
        GameTest.await(() -> sessions.size() == 2);
        // The unknown account fails and the device account signs in.
        assertNotEquals("0000000000", errors.get(0).getCode());
        assertEquals("0000000000", errors.get(1).getCode());
        assertEquals(IGGLoginType.GOOGLE_PLAY, sessions.get(1).getLoginType());
        assertTrue(sessions.get(1).isValid());
    }
}
