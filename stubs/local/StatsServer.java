package local;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Local replacement of the statistics server (crash-report.example:86/submitText): it takes an
 * event as a header line and a body line of "key=value;" fields, refuses one without a tag or a
 * type, and keeps the accepted events' fields in memory.
 */
public final class StatsServer {
    private static final List<Map<String, String>> EVENTS = new ArrayList<>();

    private StatsServer() {
    }

    public static void install() {
        LocalServers.route("crash-report.example", "/submitText", StatsServer::submit);
    }

    /** The fields of the events received so far, header and body together. */
    public static List<Map<String, String>> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    private static void submit(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String line : LocalServers.body(exchange).split("\n")) {
            for (String pair : line.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        if (!fields.containsKey("tag") || !fields.containsKey("type")) {
            LocalServers.reply(exchange, 400, "text/plain", "an event needs a tag and a type");
            return;
        }
        synchronized (EVENTS) {
            EVENTS.add(fields);
        }
        LocalServers.reply(exchange, 200, "text/plain", "ok");
    }
}
