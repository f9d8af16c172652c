/*
 * Tests real-name verification against the local CGI server for a player whose session was stored
 * before the game started. requestState collects each result and error pair. showPanel opens a
 * dialog whose web view loads the verification page; the test acts as the player by posting that
 * page's form directly, closes the panel and queries the state again. The second test swaps in a
 * proxy that supplies a key the server never issued.
 */
package com.syvitia.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.syvitia.clashoflords2.GameTest;
import com.syvitia.clashoflords2.col;
import com.syvitia.sdk.R;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.util.LocalStorage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import local.CgiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Real-name verification of the signed-in player: the verification page and the state it leaves. */
@RunWith(RobolectricTestRunner.class)
public class IGGRealNameVerificationTest {
    private col game;
    /**
     * The session opened on the local server in setUp; its access key and account id are what the
     * SDK is expected to send.
     */
    private CgiServer.Session session;
    private final List<IGGRealNameVerificationResult> results = new ArrayList<>();
    private final List<IGGError> errors = new ArrayList<>();

    /** The game starts with the session that the player's last sign-in stored. */
    @Before
    public void setUp() throws Exception {
        session = CgiServer.openSession(CgiServer.newAccount(), "3600");
        LocalStorage stored = new LocalStorage(RuntimeEnvironment.getApplication(), "IGGSDK_session_file");
        stored.writeString("iggId", session.account.iggId);
        stored.writeString("accessKey", session.accessKey);
        // Written to the storage file the SDK reads at start-up, so the game comes up already
        // signed in; the expiry is stored as a formatted date-time string.
        stored.writeString("expireAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(session.expiresAtMillis)));
        game = GameTest.startGame().get();
    }

    private void requestState(IGGRealNameVerification verification) throws InterruptedException {
        // Only results is cleared and errors keeps growing, so errors.get(0) is meaningful only in
        // a test that calls requestState once.
        results.clear();
        verification.requestState((result, error) -> {
            results.add(result);
            errors.add(error);
        });
        GameTest.await(() -> !results.isEmpty());
    }

    @Test
    public void thePlayerVerifiesOnThePanelAndTheStateFollows() throws Exception {
        IGGRealNameVerification verification = new IGGRealNameVerification();
        requestState(verification);
        assertEquals("UNVERIFIED", results.get(0).getState().name());

        List<String> closed = new ArrayList<>();
        verification.showPanel(game, () -> closed.add("closed"));
        Dialog panel = ShadowDialog.getLatestDialog();
        // The URL of the last page the panel's web view loaded, which should carry the session
        // key, player id and game id as query parameters.
        String page = shadowOf((WebView) panel.findViewById(R.id.wv_auth_content)).getLastLoadedUrl();
        assertEquals("https://verify.example/cn/user?signed_key=" + session.accessKey + "&m_id=" + session.account.iggId
                + "&g_id=YOUR_GAME_ID", page);
        // The player sends the page's form.
        HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
        // Posts the form fields URL-encoded to the page's own URL, as submitting the page would.
        form.setDoOutput(true);
        form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = form.getOutputStream()) {
            out.write("name=Li+Lei&id_number=11010519900307123X".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, form.getResponseCode());
        // The panel's back control dismisses the dialog and fires the close callback.
        panel.findViewById(R.id.rl_back).performClick();
        GameTest.await(() -> !closed.isEmpty());
        assertEquals(List.of("closed"), closed);
        assertFalse(panel.isShowing());

        requestState(verification);
        assertEquals("VERIFIED", results.get(0).getState().name());
        // The player is verified and not reported as a minor.
        assertFalse(results.get(0).isMinor());
    }

    @Test
    public void aKeyThatIsNotThePlayersIsARemoteError() throws Exception {
        IGGRealNameVerification verification = new IGGRealNameVerification();
        // The proxy changes where the key, game id and player id come from; only the key differs
        // from the session's.
        verification.setRealNameVerificationCompatProxy(new IGGRealNameVerificationCompatProxy() {
            public String getAccessKey() {
                return "0123456789abcdef";
            }

            public String getGameId() {
                return "YOUR_GAME_ID";
            }

            public String getIGGId() {
                return session.account.iggId;
            }
        });
        requestState(verification);
        // A rejected key yields a null result together with a remote error carrying the server's
        // code 40001.
        assertNull(results.get(0));
        assertEquals(IGGError.Type.REMOTE, errors.get(0).getType());
        assertEquals(40001, errors.get(0).getErrorCode());
    }
}
