/*
 * Tests binding a signed-in guest to other identities: third-party accounts, a phone number
 * confirmed by a sent code, another device ID, and an existing or newly registered IGG account.
 * Each test first starts the game, then signs in as a guest on a named device through
 * IGGAccountLoginTest. Bind listeners push their arguments into a Binds queue, and the test reads
 * the answers back in order of arrival. join turns each answer into one space-separated string, so
 * a whole answer can be checked in a single assertEquals. Local fake servers issue the tokens and
 * codes these tests use.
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

import java.util.ArrayList;
import java.util.List;

import local.CgiAccounts;
import local.GraphServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Binding: third-party accounts, the device, an existing or a new IGG account. */
@RunWith(RobolectricTestRunner.class)
public class IGGAccountBindTest {
    private col game;

    /** What a four-argument bind listener was told. */
    static final class Binds {
        /**
         * Holds one argument array per listener call, oldest first.
         */
        final List<Object[]> calls = new ArrayList<>();

        void add(Object... args) {
            calls.add(args);
        }

        /**
         * Waits until at least one call has arrived, then removes and returns the oldest one, so
         * each answer is read exactly once.
         */
        Object[] await() throws InterruptedException {
            GameTest.await(() -> !calls.isEmpty());
            return calls.remove(0);
        }
    }

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
    }

    private static IGGAccountSession loginAs(String device) throws Exception {
        return IGGAccountLoginTest.guestLoginAs(device);
    }

    @Test
    public void thirdPartyAccountsBindToTheGuestOnce() throws Exception {
        GraphServer.addUser("fb-3001", "Cy");
        String token = GraphServer.issueToken("fb-3001");
        shadowOf(AccountManager.get(game)).addAccount(new Account("cy@gmail.example", "com.google"));
        IGGAccountSession guest = loginAs("device-A");
        Binds binds = new Binds();
        // Only the error code, isBind and the conflict flag are recorded, so a good result reads
        // "0000000000 true false".
        new IGGAccountBind().facebookBind(token, (e, isBind, conflict, recoverable) -> binds.add(e.getCode(), isBind, conflict));
        assertEquals("0000000000 true false", join(binds.await()));
        new IGGAccountBind().bindToGooglePlay("cy@gmail.example", game, (e, isBind, conflict, recoverable) -> binds.add(e.getCode(), isBind, conflict));
        assertEquals("0000000000 true false", join(binds.await()));
        new IGGAccountBind().bindToWeChat("wx-code-3", (e, isBind, code, remarks) -> binds.add(e.getCode(), isBind));
        new IGGAccountBind().bindToAmazonCount("amzn-3", (e, isBind, code, remarks) -> binds.add(e.getCode(), isBind));
        new IGGAccountBind().bindTwitterAccount("tw-key", "tw-3", "tw-secret", (e, isBind, code, remarks) -> binds.add(e.getCode(), isBind));
        new IGGAccountBind().bindLineAccount("line-key", "line-3", (e, isBind, code, remarks) -> binds.add(e.getCode(), isBind));
        new IGGAccountBind().bindInstagramAccount("ig-key", "ig-3", (e, isBind, code, remarks) -> binds.add(e.getCode(), isBind));
        new IGGAccountBind().bindVKAccount("vk-key", "vk-3", (e, isBind, code, remarks) -> binds.add(e.getCode(), isBind));
        // The six binds above are all started before any result is read, so their answers can come
        // back in any order. Every one must match the same string, which is why arrival order does
        // not matter here.
        for (int i = 0; i < 6; i++) {
            assertEquals("0000000000 true", join(binds.await()));
        }

        // Signing in with a bound account reaches the guest's IGG id.
        IGGAccountLoginTest.Logins line = new IGGAccountLoginTest.Logins();
        new IGGAccountLogin().loginWithLineAccount("line-key", "line-3", line);
        // A Line sign-in with the same key and id must return the guest's IGG id, which shows that
        // the bind took effect.
        assertEquals(guest.getIGGId(), line.await().getIGGId());

        // Another account can't take it, nor bind a second Facebook account to this one.
        loginAs("device-B");
        new IGGAccountBind().facebookBind(token, (e, isBind, conflict, recoverable) -> binds.add(e.getCode(), isBind, conflict));
        Object[] taken = binds.await();
        // Index 1 is isBind, and it must be false for a Facebook account that is already bound
        // elsewhere.
        assertEquals(false, taken[1]);
        // Index 2 is the conflict flag, raised because the token already belongs to the first
        // guest.
        assertEquals(true, taken[2]);
        // In this failing case the code is read from the underlying exception, not from the
        // top-level error.
        new IGGAccountBind().bindInstagramAccount("ig-key", "ig-3", (e, isBind, code, remarks) -> binds.add(e.getUnderlyingException().getCode(), isBind));
        assertEquals("200242 false", join(binds.await()));
    }

    @Test
    public void aPhoneNumberBindsWithTheCodeSentToIt() throws Exception {
        loginAs("device-C");
        List<String> sent = new ArrayList<>();
        new IGGAccountBind().verificationCodeSenderOfMobilePhoneNumberBind("+15550111").send((e, result) -> sent.add(e.getCode()));
        GameTest.await(() -> !sent.isEmpty());
        String code = CgiAccounts.codeSentTo("bind", "+15550111");
        Binds binds = new Binds();
        // The wrong code is chosen so that it can never equal the real one: "111111" when the sent
        // code is "000000", and "000000" otherwise.
        new IGGAccountBind().bindWithMobilePhoneNumber("+15550111", "000000".equals(code) ? "111111" : "000000",
                (e, isBind, conflict, recoverable) -> binds.add(e.getUnderlyingException().getCode(), isBind));
        assertEquals("401 false", join(binds.await()));
        new IGGAccountBind().bindWithMobilePhoneNumber("+15550111", code, (e, isBind, conflict, recoverable) -> binds.add(e.getCode(), isBind));
        assertEquals("0000000000 true", join(binds.await()));
    }

    @Test
    public void theDeviceBindsToTheAccountAndIsFoundByItsId() throws Exception {
        IGGAccountSession guest = loginAs("device-D");
        Binds binds = new Binds();
        // Here code, isBind and remarks are recorded, and remarks carries the device ID or the
        // owning IGG id.
        new IGGAccountBind().checkDeviceIDBind("device-E", (e, isBind, code, remarks) -> binds.add(code, isBind, remarks));
        // While nothing is bound yet, the check returns code 0 and false, and remarks echoes the
        // device ID back.
        assertEquals("0 false device-E", join(binds.await()));
        new IGGAccountBind().bindAssessKeytoDevice(guest.getAccesskey(), "device-E", (e, ok, code, remarks) -> binds.add(code, ok));
        assertEquals("1 true", join(binds.await()));
        new IGGAccountBind().checkDeviceIDBind("device-E", (e, isBind, code, remarks) -> binds.add(code, isBind, remarks));
        // After binding, remarks holds the guest's IGG id.
        assertEquals("1 true " + guest.getIGGId(), join(binds.await()));

        loginAs("device-F");
        // This call comes from a different guest with an empty access key, aimed at a device that
        // is already bound.
        new IGGAccountBind().bindAssessKeytoDevice("", "device-E", (e, ok, code, remarks) -> binds.add(code, ok));
        assertEquals("100015 true", join(binds.await()));
    }

    @Test
    public void theGuestBindsToAnExistingOrANewIGGAccount() throws Exception {
        List<String> registered = new ArrayList<>();
        // Registers "baron" with password "pw-1" before any guest exists, for the existing-account
        // case below.
        new IGGAccountLogin().registerIGGAccount("baron", "pw-1", "baron@mail.example", false, (e, iggId, code, message) -> registered.add(iggId));
        GameTest.await(() -> !registered.isEmpty());
        loginAs("device-G");
        Binds binds = new Binds();
        new IGGAccountBind().bindToExistingAccount("baron", "nope", (e, isBind, code, remarks) -> binds.add(code, isBind));
        // A wrong password is refused with code B102, and nothing is bound.
        assertEquals("B102 false", join(binds.await()));
        new IGGAccountBind().bindToExistingAccount("baron", "pw-1", (e, isBind, code, remarks) -> binds.add(e.getCode(), isBind));
        assertEquals("0000000000 true", join(binds.await()));
        // Signing in again on device-G now returns the registered account's id instead of a guest
        // id.
        assertEquals(registered.get(0), loginAs("device-G").getIGGId());

        IGGAccountSession guest = loginAs("device-H");
        new IGGAccountBind().bindToNewAccount("baron", "pw-2", "h@mail.example", (e, isBind, code, remarks) -> binds.add(code, isBind));
        // "baron" is already taken, so creating a new account under that name fails with B104.
        assertEquals("B104 false", join(binds.await()));
        new IGGAccountBind().bindToNewAccount("squire", "pw-2", "h@mail.example", (e, isBind, code, remarks) -> binds.add(e.getCode(), isBind));
        assertEquals("0000000000 true", join(binds.await()));
        List<String> named = new ArrayList<>();
        new IGGAccountLogin().loginWithIGGAccount("squire", "pw-2", (e, session, code, message) -> named.add(session.getIGGId()));
        GameTest.await(() -> !named.isEmpty());
        // The new account "squire" takes over the guest's IGG id, not a new one.
        assertEquals(guest.getIGGId(), named.get(0));
    }

    /**
     * Joins the values with single spaces and no space at the start, so {"0", false, "device-E"}
     * becomes "0 false device-E". An empty array gives "".
     */
    private static String join(Object[] values) {
        StringBuilder s = new StringBuilder();
        for (Object v : values) {
            s.append(s.length() == 0 ? "" : " ").append(v);
        }
        return s.toString();
    }
}
