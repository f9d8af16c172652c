package local;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Local replacement of the app-config CDN: the primary, standby and snd hosts serve the config
 * files under a folder, root/host/appconf/gameId/name.json (or .xml), as the file URL names them.
 * A file is answered with its text and the X-IGG header
 * "proto,id,updatedAt,src,node;x=serverTime;y=clientIp": proto is the request's hv, id and
 * updatedAt the file's modification time (seconds, and "yyyy-MM-dd HH:mm:ss"), src 21 (the remote
 * source), node the host; a missing file is a 404.
 */
public final class AppConfigCdn {

    public static final String[] HOSTS = {"config.sdkhost.example", "standby-config.sdkhost.example", "config-snd.sdkhost.example"};

    private AppConfigCdn() {
    }

    public static void install(File root) {
        for (String host : HOSTS) {
            LocalServers.route(host, "/appconf/", exchange -> serve(new File(root, host), host, exchange));
        }
    }

    private static void serve(File hostRoot, String host, HttpExchange exchange) throws IOException {
        File file = new File(hostRoot, exchange.getRequestURI().getPath());
        if (!file.isFile() || !file.getCanonicalPath().startsWith(hostRoot.getCanonicalPath())) {
            LocalServers.reply(exchange, 404, "text/plain", "no config " + exchange.getRequestURI().getPath());
            return;
        }
        long modified = file.lastModified();
        String proto = LocalServers.params(exchange).getOrDefault("hv", "1");
        String header = proto + "," + modified / 1000 + ","
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(modified)) + ",21," + host
                + ";x=" + System.currentTimeMillis() / 1000 + ";y=" + exchange.getRemoteAddress().getAddress().getHostAddress();
        setExactHeader(exchange.getResponseHeaders(), "X-IGG", header);
        LocalServers.reply(exchange, 200, file.getName().endsWith(".xml") ? "text/xml" : "application/json", Files.readAllBytes(file.toPath()));
    }

    /**
     * The client looks the header up by its exact name, as Android's case-insensitive header map
     * allows; the JVM's HttpURLConnection, which runs in its place here, matches names exactly, and
     * the JDK's server would send "X-igg". So the name goes into the header map as given (the build
     * opens jdk.httpserver's package for this).
     */
    @SuppressWarnings("unchecked")
    private static void setExactHeader(Headers headers, String name, String value) {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(headers)).put(name, Collections.singletonList(value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
