package local;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local replacement of the battle-replay storage (snd-, tw-, sg-, eu-storage.sdk.example and
 * tw-storage.partner.example): keeps the uploaded files in memory, per game, and serves them back.
 *
 * - POST /push.php, multipart: text part g_id and file part video (the file name is the name it is
 *   kept under). Answers {"errcode":"0"}, or {"errcode":"1","msg":...} without a game id or file.
 * - GET /pull.php?video=name&g_id=id: the file as application/octet-stream, or 404.
 */
public final class BattleStorage {

    public static final String[] HOSTS = {"snd-storage.sdk.example", "tw-storage.sdk.example", "sg-storage.sdk.example",
            "eu-storage.sdk.example", "tw-storage.partner.example"};

    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

    private BattleStorage() {
    }

    public static void install() {
        for (String host : HOSTS) {
            LocalServers.route(host, "/push.php", BattleStorage::push);
            LocalServers.route(host, "/pull.php", BattleStorage::pull);
        }
    }

    private static void push(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String gameId = null;
        String fileName = null;
        byte[] file = null;
        if (type != null && type.contains("boundary=")) {
            // Bytes as ISO-8859-1 characters, one each, so that the file part splits out unchanged.
            String body = new String(LocalServers.bytes(exchange), StandardCharsets.ISO_8859_1);
            String delimiter = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : body.split(Pattern.quote(delimiter))) {
                int headEnd = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
                if (!name.find() || !part.endsWith("\r\n")) {
                    continue;
                }
                String content = part.substring(headEnd + 4, part.length() - 2);
                if (name.group(1).equals("g_id")) {
                    gameId = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                } else if (name.group(1).equals("video") && name.group(3) != null) {
                    fileName = name.group(3);
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                }
            }
        }
        if (gameId == null || gameId.isEmpty() || file == null || fileName.isEmpty()) {
            LocalServers.reply(exchange, 200, "application/json", "{\"errcode\":\"1\",\"msg\":\"g_id and video are required\"}");
            return;
        }
        synchronized (FILES) {
            FILES.put(gameId + "/" + fileName, file);
        }
        LocalServers.reply(exchange, 200, "application/json", "{\"errcode\":\"0\"}");
    }

    private static void pull(HttpExchange exchange) throws IOException {
        Map<String, String> params = LocalServers.params(exchange);
        byte[] file;
        synchronized (FILES) {
            file = FILES.get(params.get("g_id") + "/" + params.get("video"));
        }
        if (file == null) {
            LocalServers.reply(exchange, 404, "text/plain", "no such file");
        } else {
            LocalServers.reply(exchange, 200, "application/octet-stream", file);
        }
    }
}
