/*
 * Drives the promotion service end to end for one player against the promotion server. start
 * builds the game and an initialized service, and load and dismiss turn the asynchronous callbacks
 * into strings appended to a shared results list. Each helper returns the first entry added after
 * its own call. A test must call start first, because load and dismiss both use the service field
 * that start sets.
 */
package com.syvitia.sdk.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.provider.Settings;

import com.syvitia.clashoflords2.GameTest;
import com.syvitia.clashoflords2.col;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.promotion.model.IGGShowcase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cross-promotion: the showcase the promotion server offers the player, closed or ignored. */
@RunWith(RobolectricTestRunner.class)
public class IGGPromotionServiceTest {
    /**
     * Set by start from the initialize callback, and null until then.
     */
    private IGGPromotionService service;
    /**
     * Every callback outcome, in order; each helper notes the size before its call so it reads
     * only its own entry.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Overwritten by every load, with null when no showcase is offered, so a later dismiss targets
     * the last showcase loaded.
     */
    private IGGShowcase showcase;

    /** The game started for a player of its own (the server keeps what each player closed). */
    private void start(String iggId) throws Exception {
        col game = GameTest.startGame().get();
        // Sets a fixed Android ID in the shadowed secure settings before the service is built, so
        // every run presents the same device.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c01d2e4b687");
        List<IGGPromotionService> ready = new ArrayList<>();
        new IGGPromotionService(IGGSDK.sharedInstance().getGameId(), iggId).initialize(game, ready::add);
        // initialize reports only through its callback, so this blocks until the ready list holds
        // the service.
        GameTest.await(() -> !ready.isEmpty());
        service = ready.get(0);
    }

    private String load() throws InterruptedException {
        int before = results.size();
        service.loadShowcase((loaded, code, msg) -> {
            showcase = loaded;
            // A null showcase yields "code msg"; otherwise the code, id, title, reward text and
            // target app are joined so a test can compare them as one string.
            results.add(loaded == null ? code + " " + msg : code + " " + loaded.getId() + " " + loaded.getTitle()
                    + " " + loaded.getReward().getRewardDisplay() + " " + loaded.getTargetApp());
        });
        GameTest.await(() -> results.size() > before);
        return results.get(before);
    }

    private String dismiss(IGGShowcase target, boolean forever) throws InterruptedException {
        int before = results.size();
        if (forever) {
            service.onDismissForever(target, (code, msg) -> results.add(code + " " + msg));
        } else {
            service.onDismiss(target, (code, msg) -> results.add(code + " " + msg));
        }
        GameTest.await(() -> results.size() > before);
        return results.get(before);
    }

    @Test
    public void aShowcaseIsLoadedClosedForOnceAndIgnoredForGood() throws Exception {
        start("100000042");
        assertEquals("0 101 Castle Builders 12,345 gems com.example.castlebuilders", load());
        assertEquals("http://app-promotion.example/go/101", showcase.getTargetURL());

        // A successful dismissal answers code 0 with an empty message, giving "0 ". After a plain
        // close the next load offers 102 and the one after returns to 101, so a closed showcase is
        // skipped only once.
        assertEquals("0 ", dismiss(showcase, false));
        assertEquals("0 102 Sky Racers 500 coins com.example.skyracers", load());
        assertEquals("0 101 Castle Builders 12,345 gems com.example.castlebuilders", load());

        // Ignoring for good takes 101 out of rotation, so both later loads return 102.
        assertEquals("0 ", dismiss(showcase, true));
        assertEquals("0 102 Sky Racers 500 coins com.example.skyracers", load());
        assertEquals("0 102 Sky Racers 500 coins com.example.skyracers", load());
    }

    @Test
    public void theServersRefusalsReachTheGameAsCodes() throws Exception {
        start("100000043");
        load();
        IGGShowcase first = showcase;
        dismiss(first, true);
        load();
        dismiss(showcase, true);
        // With both showcases ignored for good, the server refuses with B101 and the callback gets
        // a null showcase, which the next assert checks.
        assertEquals("B101 no promotion for this player", load());
        assertNull(showcase);

        // A showcase built locally with an id the server does not know; closing it surfaces the
        // server's B002 code.
        IGGShowcase unknown = new IGGShowcase();
        unknown.setId(999);
        assertEquals("B002 no showcase 999", dismiss(unknown, false));
    }
}
