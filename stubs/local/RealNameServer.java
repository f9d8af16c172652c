package local;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Local replacement of the real-name verification servers, states kept in memory per player. The
 * signed key must be a live session of the CGI server's for that IGG id.
 *
 * - verify.checkhost.example GET /api/v1/get-verify-state/{signedKey}/{iggId}/{gameId}:
 *   {"error":0,"msg":"","result":{"state":"UNVERIFIED"|"VERIFIED","is_minor":bool}}; error 40001
 *   for a key that is not the player's.
 * - verify.example /cn/user (signed_key, m_id, g_id): GET is the verification page, a form for the
 *   real name and the 18-character ID number; POSTing it (name, id_number) verifies the player,
 *   a minor when the birth date in the number (characters 7 to 14) is less than 18 years back.
 *   A form that does not read so is a 400 page and changes nothing.
 */
public final class RealNameServer {

    private static final Map<String, Boolean> VERIFIED_MINOR = new HashMap<>();

    private RealNameServer() {
    }

    public static void install() {
        LocalServers.route("verify.checkhost.example", "/api/v1/get-verify-state/", RealNameServer::state);
        LocalServers.route("verify.example", "/cn/user", RealNameServer::page);
    }

    private static void state(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/api/v1/get-verify-state/".length()).split("/");
        JsonObject reply = new JsonObject();
        if (path.length != 3 || !isSession(path[0], path[1])) {
            reply.addProperty("error", 40001);
            reply.addProperty("msg", "invalid signed key");
        } else {
            Boolean minor;
            synchronized (VERIFIED_MINOR) {
                minor = VERIFIED_MINOR.get(path[1]);
            }
            JsonObject result = new JsonObject();
            result.addProperty("state", minor == null ? "UNVERIFIED" : "VERIFIED");
            result.addProperty("is_minor", minor != null && minor);
            reply.addProperty("error", 0);
            reply.addProperty("msg", "");
            reply.add("result", result);
        }
        LocalServers.reply(exchange, 200, "application/json", reply.toString());
    }

    private static void page(HttpExchange exchange) throws IOException {
        Map<String, String> form = LocalServers.params(exchange);
        String iggId = form.get("m_id");
        if (!isSession(form.get("signed_key"), iggId)) {
            LocalServers.reply(exchange, 403, "text/html", "<html><body>Please sign in again.</body></html>");
        } else if (exchange.getRequestMethod().equals("GET")) {
            LocalServers.reply(exchange, 200, "text/html", "<html><body><form method=\"post\">"
                    + "<input type=\"hidden\" name=\"signed_key\" value=\"" + form.get("signed_key") + "\">"
                    + "<input type=\"hidden\" name=\"m_id\" value=\"" + iggId + "\">"
                    + "Real name <input name=\"name\"> ID number <input name=\"id_number\" maxlength=\"18\">"
                    + "<input type=\"submit\" value=\"Verify\"></form></body></html>");
        } else {
            String number = form.getOrDefault("id_number", "");
            LocalDate birth = null;
            if (number.matches("\\d{17}[\\dX]")) {
                try {
                    birth = LocalDate.parse(number.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (DateTimeParseException e) {
                    birth = null;
                }
            }
            if (form.getOrDefault("name", "").trim().isEmpty() || birth == null || birth.isAfter(LocalDate.now())) {
                LocalServers.reply(exchange, 400, "text/html", "<html><body>Check the name and ID number.</body></html>");
                return;
            }
            synchronized (VERIFIED_MINOR) {
                VERIFIED_MINOR.put(iggId, Period.between(birth, LocalDate.now()).getYears() < 18);
            }
            LocalServers.reply(exchange, 200, "text/html", "<html><body>Verified.</body></html>");
        }
    }

    private static boolean isSession(String signedKey, String iggId) {
        synchronized (CgiServer.class) {
            try {
                return CgiServer.session(signedKey).account.iggId.equals(iggId);
            } catch (CgiServer.CgiError e) {
                return false;
            }
        }
    }
}
