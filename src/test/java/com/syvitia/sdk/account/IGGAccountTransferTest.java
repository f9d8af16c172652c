/*
 * Exercises IGGAccountTransferAgent end to end: a guest on one simulated device registers a
 * profile for transfer, a second device looks the registration up by its token, and the transfer
 * moves the first IGG id to the second device. It also checks that IGGAccountRelationshipFinder
 * maps Facebook ids to the IGG ids bound to them. Callbacks of different kinds all append to the
 * shared results list, and next waits for and removes the oldest entry, so each asynchronous call
 * is awaited in the order it was made and the cast of next's value must match that call.
 */
package com.syvitia.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvitia.clashoflords2.GameTest;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.relationship.IGGAccountRelationship;
import com.syvitia.sdk.account.relationship.IGGAccountRelationshipFinder;
import com.syvitia.sdk.account.transfer.IGGAccountTransferAgent;
import com.syvitia.sdk.account.transfer.IGGAccountTransferParticipator;
import com.syvitia.sdk.account.transfer.IGGAccountTransferRegistration;
import com.syvitia.sdk.account.transfer.IGGAccountTransferRegistrationExpirationCountdownTimerListener;
import com.syvitia.sdk.account.transfer.IGGAccountTransferRegistrationProfile;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import local.GraphServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account transfer to another device, and finding the IGG ids of third-party accounts. */
@RunWith(RobolectricTestRunner.class)
public class IGGAccountTransferTest {
    /**
     * Holds registrations, error codes, profiles or relationship lists, whichever the last
     * callback produced.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        GameTest.startGame();
    }

    private Object next() throws InterruptedException {
        GameTest.await(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void anAccountRegisteredForTransferMovesToTheOtherDevice() throws Exception {
        IGGAccountSession old = IGGAccountLoginTest.guestLoginAs("device-old");
        IGGAccountTransferAgent agent = new IGGAccountTransferAgent(IGGSDK.sharedInstance().getGameId());
        IGGAccountTransferRegistrationProfile profile = new IGGAccountTransferRegistrationProfile();
        profile.setName("Lord Ada");
        profile.setIGGId(old.getIGGId());
        profile.setVersion(3);
        HashMap<String, String> extra = new HashMap<>();
        extra.put("castle", "7");
        profile.setExtra(extra);
        agent.registerForTransfer(new IGGAccountTransferParticipator(), profile, (e, registration) -> results.add(registration));
        IGGAccountTransferRegistration registration = (IGGAccountTransferRegistration) next();
        // The readable form groups the token as three blocks of four digits separated by spaces,
        // for example "1234 5678 9012".
        assertTrue(registration.readableTransferToken().matches("\\d{4} \\d{4} \\d{4}"));

        List<Integer> ticks = new ArrayList<>();
        registration.getCountdownTimer().start(new IGGAccountTransferRegistrationExpirationCountdownTimerListener() {
            @Override
            public void tick(int secondsLeft) {
                ticks.add(secondsLeft);
            }

            @Override
            public void expired() {
                ticks.add(-1);
            }
        });
        // Advances the main looper by 2.5 s of simulated time so the countdown can post its ticks
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // The first tick must report more than 590 and at most 600 seconds left; ticks is the
        // failure message so that a mismatch shows every value heard.
        assertTrue(ticks.toString(), !ticks.isEmpty() && ticks.get(0) > 590 && ticks.get(0) <= 600);
        registration.stop();

        // Another device id gives a fresh guest, which becomes the transfer's target.
        IGGAccountSession fresh = IGGAccountLoginTest.guestLoginAs("device-new");
        IGGAccountTransferParticipator newDevice = new IGGAccountTransferParticipator();
        // A token that no registration has is answered with an error, so only its code is
        // recorded.
        agent.registrationOf("000000000000", newDevice, (e, reg) -> results.add(e.getCode()));
        assertEquals("1021042004", next());
        // Looking up by the real token returns the profile exactly as registered, compared below
        // as one joined string: name, IGG id, version, then the "castle" extra.
        agent.registrationOf(registration.getTransferToken(), newDevice, (e, reg) -> results.add(reg.accountProfile()));
        IGGAccountTransferRegistrationProfile read = (IGGAccountTransferRegistrationProfile) next();
        assertEquals("Lord Ada " + old.getIGGId() + " 3 7", read.getName() + " " + read.getIGGId() + " " + read.getVersion() + " " + read.getExtra().get("castle"));

        agent.transfer(registration, newDevice, e -> results.add(e.getCode()));
        assertEquals("0000000000", next());
        // After the transfer, guest login from device-new yields the old IGG id instead of the
        // fresh guest's id.
        assertEquals(old.getIGGId(), IGGAccountLoginTest.guestLoginAs("device-new").getIGGId());
        assertTrue(!fresh.getIGGId().equals(old.getIGGId()));
        // Transferring the same registration a second time is refused with a different code.
        agent.transfer(registration, new IGGAccountTransferParticipator(), e -> results.add(e.getCode()));
        assertEquals("1021043005", next());
    }

    @Test
    public void theFinderGivesTheIGGIdsOfBoundFacebookAccounts() throws Exception {
        List<String> iggIds = new ArrayList<>();
        // Each Facebook login creates and binds a new account; the IGG ids are kept in login order
        // for the comparison below.
        for (String id : Arrays.asList("fb-4001", "fb-4002")) {
            GraphServer.addUser(id, id);
            IGGAccountLoginTest.Logins logins = new IGGAccountLoginTest.Logins();
            new IGGAccountLogin().loginWithFacebook(id, GraphServer.issueToken(id), logins);
            iggIds.add(logins.await().getIGGId());
        }
        // fb-4999 never signed in, so only two relationships are expected; the finder works from
        // the current session, which is the last Facebook login.
        new IGGAccountRelationshipFinder(IGGAccountSession.currentSession, IGGAccountBindType.FACEBOOK)
                .find(Arrays.asList("fb-4001", "fb-4002", "fb-4999"), (e, relationships) -> results.add(relationships));
        @SuppressWarnings("unchecked")
        List<IGGAccountRelationship> found = (List<IGGAccountRelationship>) next();
        // Results are keyed by relationship id, so their order does not matter.
        HashMap<String, String> byId = new HashMap<>();
        for (IGGAccountRelationship r : found) {
            assertEquals(IGGAccountBindType.FACEBOOK, r.getType());
            byId.put(r.getRelationshipId(), r.getIGGId());
        }
        assertEquals(2, byId.size());
        assertEquals(iggIds.get(0), byId.get("fb-4001"));
        assertEquals(iggIds.get(1), byId.get("fb-4002"));
    }
}
