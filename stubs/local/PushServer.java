package local;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Local replacement of the game's push server (push.acme.example: register_device.php,
 * unregister_device.php) and of its message-state service (push.vendor.example:
 * set_msg_opened.php). Registered devices (by registration id) and message states (by qid) are kept
 * in memory. Replies are {"code":0} or {"code":n,"msg":...}.
 */
public final class PushServer {
    private static final Map<String, Map<String, String>> DEVICES = new LinkedHashMap<>();
    private static final Map<String, String> MESSAGE_STATES = new LinkedHashMap<>();

    private PushServer() {
    }

    public static void install() {
        LocalServers.route("push.acme.example", "/api/register_device.php", PushServer::register);
        LocalServers.route("push.acme.example", "/api/unregister_device.php", PushServer::unregister);
        LocalServers.route("push.vendor.example", "/api/set_msg_opened.php", PushServer::opened);
    }

    /** The fields a device was registered with, or null. */
    public static synchronized Map<String, String> device(String regId) {
        return DEVICES.get(regId);
    }

    /** The last state reported for a pushed message, or null. */
    public static synchronized String messageState(String qid) {
        return MESSAGE_STATES.get(qid);
    }

    private static void register(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        LocalServers.parse(LocalServers.body(exchange), params);
        String missing = missing(params, "iggid", "g_id", "d_regid");
        if (missing != null) {
            reply(exchange, 1, "missing " + missing);
            return;
        }
        synchronized (PushServer.class) {
            DEVICES.put(params.get("d_regid"), params);
        }
        reply(exchange, 0, null);
    }

    private static void unregister(HttpExchange exchange) throws IOException {
        Map<String, String> params = LocalServers.params(exchange);
        Map<String, String> device;
        synchronized (PushServer.class) {
            device = DEVICES.get(params.get("d_regid"));
            if (device != null && device.get("iggid").equals(params.get("iggid"))) {
                DEVICES.remove(params.get("d_regid"));
            } else {
                device = null;
            }
        }
        reply(exchange, device == null ? 2 : 0, device == null ? "not registered" : null);
    }

    private static void opened(HttpExchange exchange) throws IOException {
        Map<String, String> params = LocalServers.params(exchange);
        String missing = missing(params, "qid", "q_status");
        if (missing != null) {
            reply(exchange, 1, "missing " + missing);
            return;
        }
        synchronized (PushServer.class) {
            MESSAGE_STATES.put(params.get("qid"), params.get("q_status"));
        }
        reply(exchange, 0, null);
    }

    static String missing(Map<String, String> params, String... names) {
        for (String name : names) {
            String value = params.get(name);
            if (value == null || value.isEmpty() || "null".equals(value)) {
                return name;
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int code, String msg) throws IOException {
        LocalServers.reply(exchange, 200, "application/json",
                "{\"code\":" + code + (msg == null ? "" : ",\"msg\":\"" + msg + "\"") + "}");
    }
}
