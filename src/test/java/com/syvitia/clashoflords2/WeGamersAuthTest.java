/*
 * Tests the authorisation screen that an outside messaging app opens in the game. The request
 * intent supplies all the screen's text, and the game checks the signed-in player against the
 * local login server. It answers by broadcasting a URI whose tail is a hex string of DES-encrypted
 * JSON carrying ERR_CODE and, on success, a token and the player's id. sentBack decodes the last
 * such broadcast: 0 when allowed, -1 when cancelled, 1 when the player is not signed in or the key
 * is refused.
 */
package com.syvitia.clashoflords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.syvitia.android.wegamers.auth.AuthActivity;
import com.syvitia.android.wegamers.auth.R;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import local.LoginServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeGamers IM authorisation: the outside app asks, the game answers through the login server. */
@RunWith(RobolectricTestRunner.class)
public class WeGamersAuthTest {
    /**
     * Every answer starts with this prefix; the rest of the URI is the payload.
     */
    private static final String PREFIX = "wegamersauth://igg.android.wegamers/respones/";

    @Before
    public void setUp() throws Exception {
        GameTest.startGame();
    }

    private static AuthActivity openAuth() {
        // Every label on the screen comes from these extras; RES_IGG_ID is the text put before the
        // player id, which is why signedInAndAsked waits for "ID: 555".
        Intent request = new Intent().putExtra("RES_IGG_ID", "ID: ").putExtra("RES_AUTH_LABEL", "WeGamers")
                .putExtra("RES_AUTH_CONTENT", "Allow WeGamers to use your account?")
                .putExtra("RES_AUTH_BUTTON", "Allow").putExtra("RES_AUTH_CANCEL", "Cancel");
        // setup runs the full lifecycle, so the check against the login server starts at once.
        return Robolectric.buildActivity(AuthActivity.class, request).setup().get();
    }

    /** The authorisation the game sent back to the WeGamers app, decrypted with the shared key. */
    private static JSONObject sentBack() throws Exception {
        // Only the latest broadcast is read, so a test that is answered twice sees its second
        // answer.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        String uri = sent.get(sent.size() - 1).getDataString();
        assertTrue(uri, uri.startsWith(PREFIX));
        // Two hex characters per byte; for example "0a" at index 0 parses to byte 10.
        String hex = uri.substring(PREFIX.length());
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Must match the game's mode and padding; ECB takes no IV, so init needs only the key, and
        // DESKeySpec uses the first eight bytes of the key material.
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8))));
        return new JSONObject(new String(des.doFinal(bytes), StandardCharsets.UTF_8));
    }

    private AuthActivity signedInAndAsked() throws Exception {
        // The client's id and sign key match the pair the login server is told is signed in, so
        // the check passes.
        payV2.setIggID("555");
        payV2.setSignKey("key-1");
        LoginServer.signIn("555", "key-1");
        AuthActivity auth = openAuth();
        TextView iggId = auth.findViewById(R.id.tv_igg_id);
        // The id appearing means the check has finished, so the buttons act on a known player.
        GameTest.await(() -> "ID: 555".equals(iggId.getText().toString()));
        return auth;
    }

    @Test
    public void anAuthorisedPlayerIsSentBack() throws Exception {
        AuthActivity auth = signedInAndAsked();
        auth.findViewById(R.id.btn_auth).performClick();
        JSONObject result = sentBack();
        assertEquals(0, result.getInt("ERR_CODE"));
        // The token must resolve on the login server to the player it was issued for.
        assertEquals("555", LoginServer.authorised(result.getString("AUTH_TOKEN")));
        assertEquals("555", result.getString("AUTH_USERIGGID"));
        // Answering closes the screen, whether the player allows or cancels.
        assertTrue(auth.isFinishing());
    }

    @Test
    public void aCancelledAuthorisationSendsMinusOne() throws Exception {
        AuthActivity auth = signedInAndAsked();
        auth.findViewById(R.id.btn_cancel).performClick();
        assertEquals(-1, sentBack().getInt("ERR_CODE"));
        assertTrue(auth.isFinishing());
    }

    @Test
    public void aPlayerNotSignedInIsRefused() throws Exception {
        // startGame has cleared the cached player id, so with no sign-in the screen answers and
        // closes without any click.
        AuthActivity auth = openAuth();
        GameTest.await(auth::isFinishing);
        assertEquals(1, sentBack().getInt("ERR_CODE"));

        // So is a player whose key the login server refuses.
        payV2.setIggID("556");
        payV2.setSignKey("key-2");
        AuthActivity refused = openAuth();
        GameTest.await(refused::isFinishing);
        assertEquals(1, sentBack().getInt("ERR_CODE"));
    }
}
