package local;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Local replacement of the game's login server (login.m.acme.example): the players' access keys,
 * kept in memory, and /permission/request, which gives an auth code for an app when the igg_id and
 * its access_key match: {"result":{"auth_code":...}}, or {"error":{"code":n,"message":...}}.
 */
public final class LoginServer {
    private static final Map<String, String> ACCESS_KEYS = new LinkedHashMap<>();
    private static final Map<String, String> AUTH_CODES = new LinkedHashMap<>();

    private LoginServer() {
    }

    public static void install() {
        LocalServers.route("login.m.acme.example", "/permission/request", LoginServer::request);
    }

    /** The player signed in: the access key the login gave to iggId. */
    public static synchronized void signIn(String iggId, String accessKey) {
        ACCESS_KEYS.put(iggId, accessKey);
    }

    /** The player an auth code was given for, or null. */
    public static synchronized String authorised(String authCode) {
        return AUTH_CODES.get(authCode);
    }

    private static void request(HttpExchange exchange) throws IOException {
        Map<String, String> params = LocalServers.params(exchange);
        String missing = PushServer.missing(params, "app_id", "game_id", "igg_id", "access_key");
        String reply;
        synchronized (LoginServer.class) {
            if (missing != null) {
                reply = error(1, "missing " + missing);
            } else if (!params.get("access_key").equals(ACCESS_KEYS.get(params.get("igg_id")))) {
                reply = error(2, "access key does not match");
            } else {
                String code = UUID.randomUUID().toString();
                AUTH_CODES.put(code, params.get("igg_id"));
                reply = "{\"result\":{\"auth_code\":\"" + code + "\"}}";
            }
        }
        LocalServers.reply(exchange, 200, "application/json", reply);
    }

    private static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}}";
    }
}
