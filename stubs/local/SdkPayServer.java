package local;

import com.android.trivialdrives.util.IabHelper;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local replacement of the SDK's payment servers, in memory. The items server
 * (pay-fb.sdkhost.example/api/get_game_card.php) lists the items a game sells and whether the
 * player or the device is limited. The payment gateway (pay-app.sdkhost.example/google_play/notify.php)
 * delivers an order once the store stand-in reports the purchase as paid, the game sells the item
 * and the player is not limited, and says when it delivered the order before. Replies carry
 * {"error":{"code":0}} and "data", or a nonzero code and "msg".
 */
public final class SdkPayServer {
    /** The items each game sells, as its operator set them up. */
    private static final Map<String, String> CARDS = Map.of("YOUR_GAME_ID",
            "[{\"id\":3965,\"type\":\"gem\",\"pcc_price_cfg\":\"USD:4.99|TWD:150\",\"pcc_memo\":\"500 gems\",\"pcc_price_usd\":\"4.99\"},"
            + "{\"id\":3966,\"type\":\"gem\",\"pcc_price_cfg\":\"USD:9.99|TWD:300\",\"pcc_memo\":\"1200 gems\",\"pcc_price_usd\":\"9.99\"}]");
    private static final Set<String> LIMITED = new HashSet<>();
    private static final Map<String, Map<String, String>> ORDERS = new LinkedHashMap<>();

    private SdkPayServer() {
    }

    public static void install() {
        LocalServers.route("pay-fb.sdkhost.example", "/api/get_game_card.php", SdkPayServer::items);
        LocalServers.route("pay-app.sdkhost.example", "/google_play/notify.php", SdkPayServer::notify);
    }

    /** The operator limits purchases by a player or from a device (by its id), or lifts the limit. */
    public static synchronized void limit(String id, boolean limited) {
        if (limited) {
            LIMITED.add(id);
        } else {
            LIMITED.remove(id);
        }
    }

    /** What the gateway delivered for an order (player, game, item, order type, repayment id), or null. */
    public static synchronized Map<String, String> order(String orderId) {
        return ORDERS.get(orderId);
    }

    private static synchronized void items(HttpExchange exchange) throws IOException {
        Map<String, String> params = LocalServers.params(exchange);
        String missing = PushServer.missing(params, "game_id", "u_id");
        String cards = CARDS.get(params.get("game_id"));
        if (missing != null) {
            reply(exchange, 1, "missing " + missing, null);
        } else if (cards == null) {
            reply(exchange, 2, "no items for game " + params.get("game_id"), null);
        } else {
            reply(exchange, 0, null, new JSONObject(Map.of("user_limit", LIMITED.contains(params.get("u_id")),
                    "device_limit", LIMITED.contains(params.get("device_id")), "card_data", cards)));
        }
    }

    private static synchronized void notify(HttpExchange exchange) throws IOException {
        Map<String, String> params = LocalServers.params(exchange);
        String missing = PushServer.missing(params, "type", "signed_data", "signature", "game_id", "u_id");
        if (missing != null) {
            reply(exchange, 1, "missing " + missing, null);
            return;
        }
        try {
            JSONObject purchase = new JSONObject(params.get("signed_data"));
            String orderId = purchase.getString("orderId");
            String sku = purchase.getString("productId");
            JSONObject payload = new JSONObject(purchase.optString("developerPayload", "{}"));
            if (ORDERS.containsKey(orderId)) {
                reply(exchange, 0, null, new JSONObject().put("state", "DELIVERED_BEFORE"));
            } else if (!IabHelper.holds(params.get("signed_data"))) {
                reply(exchange, 2, "the store reports no such purchase", null);
            } else if (!sells(params.get("game_id"), sku)) {
                reply(exchange, 3, "item " + sku + " is not sold by game " + params.get("game_id"), null);
            } else if (LIMITED.contains(params.get("u_id"))) {
                reply(exchange, 4, "purchases of player " + params.get("u_id") + " are limited", null);
            } else {
                ORDERS.put(orderId, Map.of("u_id", params.get("u_id"), "game_id", params.get("game_id"), "sku", sku,
                        "pm_type", payload.optString("pm_type"), "rmid", payload.optString("rmid")));
                reply(exchange, 0, null, new JSONObject().put("state", "DELIVERED"));
            }
        } catch (JSONException e) {
            reply(exchange, 5, "signed_data: " + e.getMessage(), null);
        }
    }

    private static boolean sells(String gameId, String sku) throws JSONException {
        JSONArray cards = new JSONArray(CARDS.getOrDefault(gameId, "[]"));
        for (int i = 0; i < cards.length(); i++) {
            if (String.valueOf(cards.getJSONObject(i).getInt("id")).equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private static void reply(HttpExchange exchange, int code, String msg, JSONObject data) throws IOException {
        try {
            JSONObject error = new JSONObject().put("code", code);
            if (msg != null) {
                error.put("msg", msg);
            }
            JSONObject root = new JSONObject().put("error", error);
            if (data != null) {
                root.put("data", data);
            }
            LocalServers.reply(exchange, 200, "application/json", root.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
