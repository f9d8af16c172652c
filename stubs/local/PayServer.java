package local;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local replacement of the game's pay server (pay.example/android/callback.php): checks a receipt
 * that the game sends for verification (gameid, signed_data as the store's purchase JSON with its
 * orderId and productId, a signature, u_id) and delivers each order once. Replies {"code":0} for a
 * delivered order, {"code":1} for an order delivered before, {"code":3,"msg":...} for a receipt
 * that does not check.
 */
public final class PayServer {
    private static final Map<String, Map<String, String>> ORDERS = new LinkedHashMap<>();

    private PayServer() {
    }

    public static void install() {
        LocalServers.route("pay.example", "/android/callback.php", PayServer::verify);
    }

    /** The receipt an order was delivered with, or null. */
    public static synchronized Map<String, String> order(String orderId) {
        return ORDERS.get(orderId);
    }

    private static void verify(HttpExchange exchange) throws IOException {
        Map<String, String> params = LocalServers.params(exchange);
        String missing = PushServer.missing(params, "gameid", "signed_data", "signature", "u_id");
        int code;
        String msg = null;
        if (missing != null) {
            code = 3;
            msg = "missing " + missing;
        } else {
            try {
                JSONObject purchase = new JSONObject(params.get("signed_data"));
                String orderId = purchase.getString("orderId");
                purchase.getString("productId");
                synchronized (PayServer.class) {
                    code = ORDERS.containsKey(orderId) ? 1 : 0;
                    ORDERS.putIfAbsent(orderId, params);
                }
            } catch (JSONException e) {
                code = 3;
                msg = "signed_data: " + e.getMessage();
            }
        }
        LocalServers.reply(exchange, 200, "application/json",
                msg == null ? "{\"code\":" + code + "}" : "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}");
    }
}
