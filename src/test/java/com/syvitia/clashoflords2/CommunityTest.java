/*
 * Plays the system's part for WeGamersService. It registers the service's binder for bindService,
 * starts the game and sets the player id, then forwards every started intent for that service to
 * onStartCommand. This continues until HttpCore has a login model, whose gameId must equal
 * ColGameDelegate.GAME_ID.
 */
package com.syvitia.clashoflords2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.syvitia.android.HttpCore;
import com.syvitia.android.WeGamersService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The community SDK, started by the game once the player's id is known. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Test
    public void thePlayerIsSignedInToTheCommunity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The system's part: the community service, bound and started for the game.
        ServiceController<WeGamersService> service = Robolectric.buildService(WeGamersService.class).create();
        // Robolectric hands this binder to any bindService call for that component, so the game's
        // bind succeeds without a real connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeGamersService.class),
                service.get().onBind(new Intent()));
        GameTest.startGame();

        payV2.setIggID("555");
        int[] startId = {0};
        GameTest.await(() -> {
            // Each poll drains every queued startService intent and drops those for other
            // services. startId rises by one per delivered intent, as the system numbers starts.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (WeGamersService.class.getName().equals(intent.getComponent().getClassName())) {
                    service.get().onStartCommand(intent, 0, ++startId[0]);
                }
            }
            return HttpCore.getLoginModel(app) != null;
        });
        assertEquals(ColGameDelegate.GAME_ID, HttpCore.getLoginModel(app).gameId);
    }
}
