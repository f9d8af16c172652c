package local;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local replacement of the SDK's push server (push.sdkhost.example), in the CGI format (see
 * CgiServer): the devices registered for push, by registration id, and the states reported for
 * pushed messages, by message id, kept in memory.
 *
 * - /api/device/register (g_id, d_type 3 GCM / 6 ADM / 7 GeTui, d_regid, iggid, d_adid): registers
 *   the device, or moves its registration id to the new IGG id. Errors: 1001 a field missing,
 *   1002 unknown push type.
 * - /api/device/unregister (g_id, d_regid): removes it. Error 1003: not registered for that game.
 * - /api/message/mark (m_qid, m_state 2 / 4 / 5): keeps the message's last state. Errors: 1001,
 *   1004 unknown state.
 */
public final class SdkPushServer {
    public static final String HOST = "push.sdkhost.example";
    private static final List<String> PUSH_TYPES = Arrays.asList("3", "6", "7");
    private static final List<String> MESSAGE_STATES = Arrays.asList("2", "4", "5");

    private static final Map<String, Map<String, String>> DEVICES = new HashMap<>();
    private static final Map<String, String> STATES = new HashMap<>();

    private SdkPushServer() {
    }

    public static void install() {
        CgiServer.endpoint(HOST, "/api/device/register", SdkPushServer::register);
        CgiServer.endpoint(HOST, "/api/device/unregister", SdkPushServer::unregister);
        CgiServer.endpoint(HOST, "/api/message/mark", SdkPushServer::mark);
    }

    /** The fields the device was registered with, or null. */
    public static synchronized Map<String, String> device(String regId) {
        return DEVICES.get(regId);
    }

    /** The last state reported for the message, or null. */
    public static synchronized String messageState(String messageId) {
        return STATES.get(messageId);
    }

    private static JsonElement register(Map<String, String> fields) throws CgiServer.CgiError {
        required(fields, "g_id", "d_type", "d_regid", "iggid");
        if (!PUSH_TYPES.contains(fields.get("d_type"))) {
            throw new CgiServer.CgiError(1002, "unknown push type " + fields.get("d_type"));
        }
        synchronized (SdkPushServer.class) {
            DEVICES.put(fields.get("d_regid"), fields);
        }
        return done();
    }

    private static JsonElement unregister(Map<String, String> fields) throws CgiServer.CgiError {
        required(fields, "g_id", "d_regid");
        synchronized (SdkPushServer.class) {
            Map<String, String> device = DEVICES.get(fields.get("d_regid"));
            if (device == null || !device.get("g_id").equals(fields.get("g_id"))) {
                throw new CgiServer.CgiError(1003, "device not registered");
            }
            DEVICES.remove(fields.get("d_regid"));
        }
        return done();
    }

    private static JsonElement mark(Map<String, String> fields) throws CgiServer.CgiError {
        required(fields, "m_qid", "m_state");
        if (!MESSAGE_STATES.contains(fields.get("m_state"))) {
            throw new CgiServer.CgiError(1004, "unknown message state " + fields.get("m_state"));
        }
        synchronized (SdkPushServer.class) {
            STATES.put(fields.get("m_qid"), fields.get("m_state"));
        }
        return done();
    }

    private static void required(Map<String, String> fields, String... names) throws CgiServer.CgiError {
        for (String name : names) {
            String value = fields.get(name);
            if (value == null || value.isEmpty() || "null".equals(value)) {
                throw new CgiServer.CgiError(1001, "missing " + name);
            }
        }
    }

    private static JsonElement done() {
        JsonObject result = new JsonObject();
        result.addProperty("done", 1);
        return result;
    }
}
