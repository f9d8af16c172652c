/*
 * Drives IGGAccountLogin against a freshly started game and checks the sessions it gives for guest
 * auto-login, a Facebook token supplied by the game, a stored session the server rejects, and IGG
 * account registration followed by password login. Logins collects listener callbacks so a test
 * can block until the first session or an expiry report arrives. guestLogin and guestLoginAs are
 * shared with the other account tests. Where a test wants to see a session restored, it restarts
 * the game and logs in again, then compares access keys with the first login.
 */
package com.syvitia.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.syvitia.clashoflords2.GameTest;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.IGGLoginType;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;
import java.util.List;

import local.GraphServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Auto-login, guest login, IGG account login and registration, from the game's start. */
@RunWith(RobolectricTestRunner.class)
public class IGGAccountLoginTest {

    /** What a login listener was told: the exception and the session, or "expired". */
    static final class Logins implements IGGLoginListener {
        /**
         * One entry per onLoginFinished call, kept in step with sessions so that errors.get(0)
         * belongs to sessions.get(0).
         */
        final List<IGGException> errors = new ArrayList<>();
        final List<IGGAccountSession> sessions = new ArrayList<>();
        /**
         * Set by onLocalSessionExpired, which may be the only callback a login makes, so await
         * wakes on it as well.
         */
        boolean expired;

        @Override
        public void onLoginFinished(IGGException exception, IGGAccountSession session) {
            errors.add(exception);
            sessions.add(session);
        }

        @Override
        public void onLocalSessionExpired(boolean expired, IGGAccountSession session) {
            this.expired = expired;
        }

        /**
         * Returns the first session heard, or null when only an expiry was reported, as in the
         * expired-session test.
         */
        IGGAccountSession await() throws InterruptedException {
            GameTest.await(() -> !sessions.isEmpty() || expired);
            return sessions.isEmpty() ? null : sessions.get(0);
        }
    }

    public static IGGAccountSession guestLogin() throws Exception {
        Logins logins = new Logins();
        // A null second argument offers no third-party token, so the login uses the stored session
        // or the device's guest.
        new IGGAccountLogin().login(logins, null);
        IGGAccountSession session = logins.await();
        // errors.get(0) is read without a null check, so even a successful login must pass an
        // exception object; its code "0000000000" is what every test here treats as success.
        assertEquals("0000000000", logins.errors.get(0).getCode());
        return session;
    }

    static IGGAccountSession guestLoginAs(String device) throws Exception {
        Logins logins = new Logins();
        // The supplier stands in for the device identity, so two different strings act as two
        // devices; the transfer tests rely on this.
        new IGGAccountLogin().loginAsGuest(() -> device, logins);
        return logins.await();
    }

    @Before
    public void setUp() throws Exception {
        GameTest.startGame();
    }

    @Test
    public void autoLoginSignsInAsTheDeviceGuestThenRestoresTheSession() throws Exception {
        IGGAccountSession guest = guestLogin();
        assertEquals(IGGLoginType.GUEST, guest.getLoginType());
        assertTrue(guest.isValid());
        // The server knows the guest by the device's register id.
        List<String> owner = new ArrayList<>();
        // The callback reports the IGG id the server has bound to this device's register id, which
        // must be the guest just created.
        new IGGAccountBind().checkDeviceIDBind(IGGSDK.sharedInstance().getDeviceRegisterId(), (e, isBind, code, iggId) -> owner.add(iggId));
        GameTest.await(() -> !owner.isEmpty());
        assertEquals(guest.getIGGId(), owner.get(0));

        GameTest.startGame();
        Logins restored = new Logins();
        new IGGAccountLogin().login(restored, null);
        // The second login after the restart must hand back the same access key, so the stored
        // session was restored and no new guest was made.
        assertEquals(guest.getAccesskey(), restored.await().getAccesskey());
        // The login also updates the static currentSession, which other SDK calls read.
        assertEquals(guest.getIGGId(), IGGAccountSession.currentSession.getIGGId());
    }

    @Test
    public void aFacebookTokenFromTheGameReplacesTheGuestSession() throws Exception {
        IGGAccountSession guest = guestLogin();
        GraphServer.addUser("fb-5001", "Eve");
        String token = GraphServer.issueToken("fb-5001");
        IGGFaceBookPlatformAccessToken facebook = new IGGFaceBookPlatformAccessToken() {
            @Override
            public String getUserID() {
                return "fb-5001";
            }

            @Override
            public String getTokenString() {
                return token;
            }
        };
        GameTest.startGame();
        Logins logins = new Logins();
        // This time the supplier yields a Facebook token, which the login uses instead of the
        // stored guest session, so a different IGG id results.
        new IGGAccountLogin().login(logins, () -> facebook);
        IGGAccountSession session = logins.await();
        assertEquals(IGGLoginType.FACEBOOK, session.getLoginType());
        assertNotEquals(guest.getIGGId(), session.getIGGId());

        // Restored next time, as the token matches it.
        GameTest.startGame();
        Logins restored = new Logins();
        new IGGAccountLogin().login(restored, () -> facebook);
        assertEquals(session.getAccesskey(), restored.await().getAccesskey());
    }

    @Test
    public void aSessionTheServerNoLongerTakesHasExpired() throws Exception {
        // Stores a guest session the server never issued, so the login after the restart must
        // report it expired instead of delivering a session.
        IGGAccountSession.quickCreate(IGGLoginType.GUEST, "100000001", "0123456789abcdef", false,
                IGGAccountLogin.getExpireTime(), "", "");
        GameTest.startGame();
        Logins logins = new Logins();
        new IGGAccountLogin().login(logins, null);
        // await returns null here because only onLocalSessionExpired fired.
        assertEquals(null, logins.await());
        assertTrue(logins.expired);
    }

    @Test
    public void registrationThenLoginWithTheIGGAccount() throws Exception {
        List<String> registered = new ArrayList<>();
        new IGGAccountLogin().registerIGGAccount("knight7", "s3cret", "knight7@mail.example", true,
                (e, iggId, code, message) -> registered.add(iggId));
        GameTest.await(() -> !registered.isEmpty());
        assertEquals(registered.get(0), IGGAccountSession.currentSession.getIGGId());

        List<IGGAccountSession> sessions = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        // This is the nested four-argument IGGAccountLogin.IGGLoginListener, not the package-level
        // IGGLoginListener that Logins implements.
        IGGAccountLogin.IGGLoginListener listener = (e, session, code, message) -> {
            codes.add(e.getCode());
            sessions.add(session);
        };
        new IGGAccountLogin().loginWithIGGAccount("knight7", "wrong", listener);
        // Each attempt is awaited before the next starts, so index 0 of codes and sessions is
        // always the wrong password and index 1 the right one.
        GameTest.await(() -> sessions.size() == 1);
        new IGGAccountLogin().loginWithIGGAccount("knight7", "s3cret", listener);
        GameTest.await(() -> sessions.size() == 2);
        assertNotEquals("0000000000", codes.get(0));
        // A failed login still passes a session object, but an invalid one.
        assertFalse(sessions.get(0).isValid());
        assertEquals("0000000000", codes.get(1));
        assertEquals(registered.get(0), sessions.get(1).getIGGId());
        assertEquals(IGGLoginType.IGG, sessions.get(1).getLoginType());
    }
}
