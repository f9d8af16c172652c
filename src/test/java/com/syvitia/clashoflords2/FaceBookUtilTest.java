/*
 * Runs FaceBookUtil against a local GraphServer, with the login screen answered by hand. Each test
 * starts the game, logs out and registers user 100 named Ann. A login calls onClickLogin, takes
 * the next activity started for result and answers it with receiveResult, after which the util
 * queries Graph and reports to the native side. told() collects those reports as lines of a verb
 * followed by space-separated fields, such as facebookLogin with a token and profile JSON, or a
 * fail verb with a code.
 */
package com.syvitia.clashoflords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.List;
import java.util.stream.Collectors;

import local.GraphServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Facebook: login and switch, friends, share and game requests, answered to the native side. */
@RunWith(RobolectricTestRunner.class)
public class FaceBookUtilTest {
    private col game;
    private ShadowActivity shadow;
    private final FaceBookUtil facebook = FaceBookUtil.getInstance();

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
        shadow = shadowOf(game);
        // Clears any token left over from an earlier test, so each test starts logged out.
        LoginManager.getInstance().logOut();
        GraphServer.addUser("100", "Ann");
    }

    /** What the game told the native side of Facebook (rewarded-video reports left aside). */
    private static List<String> told() {
        return GameTest.jni().stream().filter(m -> !m.startsWith("ads")).collect(Collectors.toList());
    }

    /** The Facebook app answers the login screen the game opened. */
    private void answerLogin(int resultCode, Intent data) {
        // Fails unless the next activity started for result is the Facebook login action.
        Intent login = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.LOGIN", login.getAction());
        shadow.receiveResult(login, resultCode, data);
    }

    private void logIn(String id, String name) throws Exception {
        // GraphServer must know the token; otherwise the profile request fails the same way a
        // revoked token does.
        String token = GraphServer.issueToken(id);
        facebook.onClickLogin(game);
        answerLogin(Activity.RESULT_OK, new Intent().putExtra("access_token", token)
                .putExtra("user_id", id).putExtra("user_name", name));
        // Login counts as finished only once the profile request has returned and the game has
        // been told.
        GameTest.await(() -> told().stream().anyMatch(m -> m.startsWith("facebookLogin ")));
    }

    @Test
    public void loginHandsTheTokenAndProfileToTheGame() throws Exception {
        logIn("100", "Ann");
        String line = told().get(told().size() - 1);
        // The limit of 3 keeps any spaces inside the profile JSON in the last part, giving verb,
        // token and JSON.
        String[] parts = line.split(" ", 3);
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), parts[1]);
        JSONObject me = new JSONObject(parts[2]);
        assertEquals("100", me.getString("id"));
        assertEquals("Ann", me.getString("name"));

        facebook.onClickSwitch(game);
        assertTrue(told().contains("facebookSwitch"));
        // Switching both tells the game and clears the current token.
        assertEquals(null, AccessToken.getCurrentAccessToken());
    }

    @Test
    public void cancelledLoginTellsNothingAndFailedLoginFails() throws Exception {
        facebook.onClickLogin(game);
        answerLogin(Activity.RESULT_CANCELED, null);
        assertTrue(told().isEmpty());

        facebook.onClickLogin(game);
        // With an error extra, the cancel counts as a failure with code 1; without data, as above,
        // nothing is reported.
        answerLogin(Activity.RESULT_CANCELED, new Intent().putExtra("error", "network"));
        assertEquals("facebookLoginFail 1", told().get(0));
    }

    @Test
    public void aRevokedTokenFailsTheProfileRequest() throws Exception {
        facebook.onClickLogin(game);
        answerLogin(Activity.RESULT_OK, new Intent().putExtra("access_token", "revoked")
                .putExtra("user_id", "100").putExtra("user_name", "Ann"));
        // The screen reports success but Graph rejects the token, which gives code 2 rather than
        // 1.
        GameTest.await(() -> told().contains("facebookLoginFail 2"));
    }

    @Test
    public void invitableFriendsArriveOnePageAtATime() throws Exception {
        // 501 friends make one full page of 500 plus a second page that holds only f500.
        for (int i = 0; i < 501; i++) {
            GraphServer.addUser("f" + i, "Friend " + i);
            GraphServer.befriend("100", "f" + i);
        }
        logIn("100", "Ann");
        facebook.getFriendList();
        // Pages before the last carry false and the last carries true, so waiting for true waits
        // for the whole list.
        GameTest.await(() -> told().stream().anyMatch(m -> m.startsWith("getfbFriendList true")));

        String first = told().stream().filter(m -> m.startsWith("getfbFriendList false")).findFirst().get();
        JSONObject page = new JSONObject(first.substring("getfbFriendList false ".length()));
        assertEquals(500, page.getJSONArray("data").length());
        assertTrue(page.getJSONArray("data").getJSONObject(0).has("picture"));
        String last = told().stream().filter(m -> m.startsWith("getfbFriendList true")).findFirst().get();
        assertEquals("f500", new JSONObject(last.substring("getfbFriendList true ".length()))
                .getJSONArray("data").getJSONObject(0).getString("id"));
    }

    @Test
    public void playerFriendsAreTheFriendsWhoPlay() throws Exception {
        GraphServer.addUser("200", "Bob");
        GraphServer.addUser("300", "Cid");
        GraphServer.befriend("100", "200");
        GraphServer.befriend("100", "300");
        // Issuing a token for 200 makes Bob a player, while Cid has none and is left out of the
        // result.
        GraphServer.issueToken("200");
        logIn("100", "Ann");
        facebook.getPlayerFriends();
        GameTest.await(() -> told().stream().anyMatch(m -> m.startsWith("fbPlayerFriends ")));
        String line = told().stream().filter(m -> m.startsWith("fbPlayerFriends ")).findFirst().get();
        JSONObject friends = new JSONObject(line.substring("fbPlayerFriends ".length()));
        assertEquals(1, friends.getJSONArray("data").length());
        assertEquals("Bob", friends.getJSONArray("data").getJSONObject(0).getString("name"));
    }

    @Test
    public void friendListsNeedALogin() {
        facebook.getFriendList();
        facebook.getPlayerFriends();
        // Without a login both calls fail straight away and report in call order.
        assertEquals("getfbFriendListFail", told().get(0));
        assertEquals("fbPlayerFriendsFail", told().get(1));
    }

    @Test
    public void shareAndGameRequestReportTheirOutcome() {
        facebook.setStrCaption("Join me");
        facebook.setStrDesc("A castle awaits");
        facebook.setStrPic("https://example.com/castle.png");
        facebook.setStrLink("https://example.com/game");
        facebook.shareToFacebook();
        Intent share = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(share, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        // The last field is 1 for a successful share and 0 for a cancel with an error; the first
        // field is 0 in both cases.
        assertEquals("shareCallback 0 1", told().get(0));
        facebook.shareToFacebook();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("error", "offline"));
        assertEquals("shareCallback 0 0", told().get(1));

        // Two ids separated by a comma; a request cancelled with an error reports 2.
        facebook.setInvateIds("200,300");
        facebook.setInvateMsg("Help me");
        facebook.inviteFbFriends();
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_CANCELED, new Intent().putExtra("error", "blocked"));
        assertEquals("inviteFbFriendsCallBack 2", told().get(2));
    }
}
