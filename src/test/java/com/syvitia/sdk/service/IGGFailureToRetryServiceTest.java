/*
 * Robolectric tests send CGI requests through IGGFailureToRetryService and IGGService to a local
 * CGI server, after the game's SDK set-up has run. Each request is asynchronous: its listener
 * stores the error and JSON it receives, and the test polls with SdkTestSupport.await before
 * asserting. The tests cover flat and unflat result shapes, GET and POST forms, a server error
 * code surfacing after the retry, a single retry that then succeeds, and empty or non-JSON bodies.
 * Endpoints added with CgiServer.endpoint return a result object that the server wraps in an
 * envelope, while LocalServers.route replies with a raw body.
 */
package com.syvitia.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.syvitia.clashoflords2.ColGameDelegate;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.SdkTestSupport;
import com.syvitia.sdk.error.IGGError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import local.CgiServer;
import local.LocalServers;

/**
 * CGI requests through the SDK's transport to the local CGI server, after the game's SDK set-up.
 */
@RunWith(RobolectricTestRunner.class)
public class IGGFailureToRetryServiceTest {

    /**
     * Holds what the listener received; it is filled on the callback's thread and read only after
     * await sees it through the AtomicReference.
     */
    private static final class Reply {
        IGGError error;
        JSONObject json;
    }

    @Before
    public void setUp() throws Exception {
        // Order matters: SDK state is reset, CGI endpoints are installed and the servers started
        // before initIGGSDK runs with a no-op completion callback.
        SdkTestSupport.resetSdk();
        CgiServer.install();
        LocalServers.start();
        ColGameDelegate.initIGGSDK(RuntimeEnvironment.getApplication(), () -> { });
    }

    /**
     * Pairs alternating arguments into a map, e.g. fields("a", "1", "b", "2") gives {a=1, b=2}. A
     * repeated key keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException on
     * the last key.
     */
    private static Map<String, String> fields(String... keysAndValues) {
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return fields;
    }

    /** An unflat result: the request's m_name under key "0". */
    private static JsonObject nameAtZero(Map<String, String> fields) {
        // The flat forms pass this whole object to the listener, while the unflat forms pass the
        // inner object under "0"; the GET test reads name both ways.
        JsonObject inner = new JsonObject();
        inner.addProperty("name", fields.get("m_name"));
        JsonObject result = new JsonObject();
        result.add("0", inner);
        return result;
    }

    /**
     * Posts fields to the CGI path and waits until the listener has run, then returns the error
     * and JSON it got; the text argument is ignored.
     */
    private static Reply postFlat(String path, Map<String, String> fields) throws InterruptedException {
        AtomicReference<Reply> reply = new AtomicReference<>();
        new IGGFailureToRetryService().postCGIRequestForFlatStruct(IGGURLHelper.getCGIURL(path), fields, (error, json, text) -> {
            Reply r = new Reply();
            r.error = error;
            r.json = json;
            reply.set(r);
        });
        SdkTestSupport.await(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void flatRequestsRegisterAndSignIn() throws Exception {
        Reply registered = postFlat("/public/igg_register", fields("m_game_id", ColGameDelegate.GAME_ID, "m_name", "ann",
                "m_pass", "secret", "m_pass2", "secret", "email", "ann@mail.example", "m_keeptime", "3600"));
        // A successful register replies with login 1, and the later sign-in must return the same
        // iggid.
        assertTrue(registered.error.isNone());
        assertEquals(1, registered.json.getInt("login"));

        Reply signedIn = postFlat("/public/igg_login", fields("m_game_id", ColGameDelegate.GAME_ID, "m_name", "ann",
                "m_pass", "secret", "m_keeptime", "3600"));
        assertTrue(signedIn.error.isNone());
        assertEquals(registered.json.getString("iggid"), signedIn.json.getString("iggid"));

        // The general form hands over the whole envelope.
        AtomicReference<JSONObject> general = new AtomicReference<>();
        // The general form gives the listener the whole envelope, with errCode and result, instead
        // of unwrapping the result.
        new IGGFailureToRetryService().postCGIGeneralRequest(IGGURLHelper.getCGIURL("/public/checkHasEmail"),
                new HashMap<>(fields("signed_key", signedIn.json.getString("access_key"), "m_game_id", ColGameDelegate.GAME_ID)),
                (error, json, text) -> general.set(json));
        SdkTestSupport.await(() -> general.get() != null);
        assertEquals(0, general.get().getInt("errCode"));
        assertEquals("a***@mail.example", general.get().getJSONObject("result").getString("emailWithMask"));
    }

    @Test
    public void theServersErrorCodeReachesTheListenerAfterTheRetry() throws Exception {
        // The reply is ignored; this call only creates the account that the wrong-password login
        // below is refused against.
        postFlat("/public/igg_register", fields("m_name", "bob", "m_pass", "pw1", "m_pass2", "pw1"));

        Reply refused = postFlat("/public/igg_login", fields("m_name", "bob", "m_pass", "wrong"));

        // The server's code and message arrive as a REMOTE error with JSON null, even though the
        // service retries a failed request.
        assertEquals(IGGError.Type.REMOTE, refused.error.getType());
        assertEquals(100005, refused.error.getErrorCode());
        assertEquals("wrong password", refused.error.getDescription());
        assertNull(refused.json);
    }

    @Test
    public void anUnflatRequestIsRetriedOnceAndGivesResultZero() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // The first call throws error 100099 and later calls answer normally, so a count of 2
        // proves exactly one retry before success.
        CgiServer.endpoint("/public/flaky", fields -> {
            if (calls.incrementAndGet() == 1) {
                throw new CgiServer.CgiError(100099, "busy");
            }
            return nameAtZero(fields);
        });
        AtomicReference<Reply> reply = new AtomicReference<>();
        new IGGFailureToRetryService().postCGIRequestForUnflatStruct(IGGURLHelper.getCGIURL("/public/flaky"),
                new HashMap<>(fields("m_name", "cy")), (error, json, text) -> {
                    Reply r = new Reply();
                    r.error = error;
                    r.json = json;
                    reply.set(r);
                });
        SdkTestSupport.await(() -> reply.get() != null);

        assertEquals(2, calls.get());
        assertTrue(reply.get().error.isNone());
        // The unflat form delivered the object under "0", so name is read directly from it.
        assertEquals("cy", reply.get().json.getString("name"));
    }

    @Test
    public void getRequestsReadTheResultAsTheirPostFormsDo() throws Exception {
        CgiServer.endpoint("/public/lookup", IGGFailureToRetryServiceTest::nameAtZero);
        AtomicReference<JSONObject> flat = new AtomicReference<>();
        AtomicReference<JSONObject> unflat = new AtomicReference<>();
        // The same map is passed to both GET requests, which are in flight together; the wait
        // below needs both listeners to have run.
        HashMap<String, String> params = new HashMap<>(fields("m_name", "dee"));
        new IGGFailureToRetryService().getCGIRequestForFlatStruct(IGGURLHelper.getCGIURL("/public/lookup"), params, (error, json, text) -> flat.set(json));
        new IGGFailureToRetryService().getCGIRequestForUnflatStruct(IGGURLHelper.getCGIURL("/public/lookup"), params, (error, json, text) -> unflat.set(json));
        SdkTestSupport.await(() -> flat.get() != null && unflat.get() != null);

        // The flat form keeps the "0" key and the unflat form unwraps it, just as the POST forms
        // do.
        assertEquals("dee", flat.get().getJSONObject("0").getString("name"));
        assertEquals("dee", unflat.get().getString("name"));
    }

    @Test
    public void emptyAndMalformedBodiesAreRemoteFormatErrors() throws Exception {
        // Raw routes bypass the CGI envelope: one replies with an empty body, the other with text
        // that is not JSON.
        LocalServers.route(CgiServer.HOST, "/public/empty", exchange -> LocalServers.reply(exchange, 200, "text/plain", ""));
        LocalServers.route(CgiServer.HOST, "/public/garbled", exchange ->
                LocalServers.reply(exchange, 200, "text/plain", "<html>maintenance</html>0123456789abcdef0123456789abcdef"));

        for (String path : new String[]{"/public/empty", "/public/garbled"}) {
            AtomicReference<IGGError> error = new AtomicReference<>();
            // Uses IGGService directly. Both bodies must end as a REMOTE error carrying
            // REMOTE_DATA_FORMAT_ERROR, and the path is the assertion message that shows which
            // case failed.
            new IGGService().CGIRequestForFlatStruct(IGGURLHelper.getCGIURL(path), new HashMap<>(), (e, json, text) -> error.set(e));
            SdkTestSupport.await(() -> error.get() != null);
            assertEquals(path, IGGError.Type.REMOTE, error.get().getType());
            assertEquals(path, IGGService.REMOTE_DATA_FORMAT_ERROR, error.get().getErrorCode());
        }
    }
}
