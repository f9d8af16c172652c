package local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Local replacement of the promotion server (app-promotion.example and app-promotion-alt.example,
 * /app-install/client-api.php): the showcases come from stubs/local/showcases.json, in its order;
 * what each player closed and ignored is kept in memory.
 *
 * Query fields gid, uid, action (and id for close and ignore); the answer is
 * {"error":0,"msg":"","result":...} or a non-zero error with its msg:
 * - fetch-promotion: the first showcase the player has not ignored, skipping the one closed last;
 *   error 30001 when none is left.
 * - close: the showcase is skipped by the player's next fetch. ignore: never shown to the player
 *   again. Error 30003 for an id not in the file.
 * - Error 30002 without gid or uid; 30004 for another action.
 */
public final class PromotionServer {

    public static final String[] HOSTS = {"app-promotion.example", "app-promotion-alt.example"};
    public static final File SHOWCASES = new File("stubs/local/showcases.json");

    private static final Map<String, Set<Integer>> IGNORED = new HashMap<>();
    private static final Map<String, Integer> CLOSED = new HashMap<>();

    private PromotionServer() {
    }

    public static void install() {
        for (String host : HOSTS) {
            LocalServers.route(host, "/app-install/client-api.php", PromotionServer::answer);
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = LocalServers.params(exchange);
        JsonObject reply = new JsonObject();
        synchronized (PromotionServer.class) {
            JsonElement result = handle(params, reply);
            if (!reply.has("error")) {
                reply.addProperty("error", 0);
                reply.addProperty("msg", "");
                reply.add("result", result);
            }
        }
        LocalServers.reply(exchange, 200, "application/json", reply.toString());
    }

    /** The result, or null with the error and msg set in reply. */
    private static JsonElement handle(Map<String, String> params, JsonObject reply) throws IOException {
        String player = params.get("gid") + "/" + params.get("uid");
        if (isEmpty(params.get("gid")) || isEmpty(params.get("uid"))) {
            return error(reply, 30002, "gid and uid are required");
        }
        JsonArray showcases = JsonParser.parseString(new String(Files.readAllBytes(SHOWCASES.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        Set<Integer> ignored = IGNORED.computeIfAbsent(player, k -> new HashSet<>());
        String action = String.valueOf(params.get("action"));
        if (action.equals("fetch-promotion")) {
            Integer closed = CLOSED.remove(player);
            for (JsonElement showcase : showcases) {
                int id = showcase.getAsJsonObject().get("id").getAsInt();
                if (!ignored.contains(id) && !Integer.valueOf(id).equals(closed)) {
                    return showcase;
                }
            }
            return error(reply, 30001, "no promotion for this player");
        }
        if (!action.equals("close") && !action.equals("ignore")) {
            return error(reply, 30004, "unknown action " + action);
        }
        for (JsonElement showcase : showcases) {
            int id = showcase.getAsJsonObject().get("id").getAsInt();
            if (String.valueOf(id).equals(params.get("id"))) {
                if (action.equals("close")) {
                    CLOSED.put(player, id);
                } else {
                    ignored.add(id);
                }
                return new JsonObject();
            }
        }
        return error(reply, 30003, "no showcase " + params.get("id"));
    }

    private static JsonElement error(JsonObject reply, int code, String msg) {
        reply.addProperty("error", code);
        reply.addProperty("msg", msg);
        return null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
