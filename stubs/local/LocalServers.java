package local;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers that the code talks to: the loopback servers on which the local
 * replacements in stubs/ answer. The hosts that the code names resolve to this machine through the
 * JVM's hosts file (stubs/hosts, given as -Djdk.net.hosts.file); each port that the code names
 * (80, 443 with a certificate made here for those hosts, and the others in URLS) is served on
 * 127.0.0.1, and a request goes to the handler routed for its Host header and the longest matching
 * path.
 */
public final class LocalServers {

    /** Plain HTTP ports that the code names besides 80. */
    private static final int[] HTTP_PORTS = {80, 86, 9000};
    private static final int HTTPS_PORT = 443;
    private static final String STORE_PASSWORD = "localtls";

    /**
     * Kept in the system properties, so that every class loader's copy of this class (Robolectric
     * gives each sandbox its own) shares one route table and one set of servers.
     */
    @SuppressWarnings("unchecked")
    private static final Map<String, TreeMap<String, HttpHandler>> ROUTES = (Map<String, TreeMap<String, HttpHandler>>)
            System.getProperties().computeIfAbsent("local.servers.routes", k -> new LinkedHashMap<String, TreeMap<String, HttpHandler>>());
    @SuppressWarnings("unchecked")
    private static final List<HttpServer> SERVERS = (List<HttpServer>)
            System.getProperties().computeIfAbsent("local.servers.running", k -> new ArrayList<HttpServer>());

    private LocalServers() {
    }

    /** Routes requests for host (any port) whose path starts with pathPrefix to handler. */
    public static void route(String host, String pathPrefix, HttpHandler handler) {
        synchronized (ROUTES) {
            ROUTES.computeIfAbsent(host, k -> new TreeMap<>()).put(pathPrefix, handler);
        }
    }

    /** Starts the servers once; later calls do nothing. */
    public static void start() throws Exception {
        synchronized (SERVERS) {
            if (SERVERS.isEmpty()) {
                bind();
            }
        }
    }

    private static void bind() throws Exception {
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        for (int port : HTTP_PORTS) {
            HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            SERVERS.add(server);
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        SERVERS.add(https);
        for (HttpServer server : SERVERS) {
            server.createContext("/", LocalServers::dispatch);
            server.start();
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf(':') >= 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        String path = exchange.getRequestURI().getPath();
        HttpHandler handler = null;
        synchronized (ROUTES) {
            TreeMap<String, HttpHandler> paths = ROUTES.get(host);
            if (paths != null) {
                for (Map.Entry<String, HttpHandler> e : paths.descendingMap().entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        handler = e.getValue();
                        break;
                    }
                }
            }
        }
        try {
            if (handler == null) {
                reply(exchange, 404, "text/plain", "no local server for " + host + path);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /**
     * A key pair for every host of the hosts file, made with the JDK's keytool, and the JVM's trust
     * store pointed at it, so that HTTPS clients here accept the local server.
     */
    private static SSLContext tlsContext() throws Exception {
        File store = new File(System.getProperty("java.io.tmpdir"), "local-tls-" + ProcessHandle.current().pid() + ".p12");
        StringBuilder san = new StringBuilder("SAN=dns:localhost");
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile != null) {
            for (String line : Files.readAllLines(new File(hostsFile).toPath())) {
                String[] parts = line.trim().split("\\s+");
                for (int i = 1; i < parts.length && !parts[0].startsWith("#"); i++) {
                    san.append(",dns:").append(parts[i]);
                }
            }
        }
        store.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "local", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=localhost", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", STORE_PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        store.deleteOnExit();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return context;
    }

    /** The request body as text. */
    public static String body(HttpExchange exchange) throws IOException {
        return new String(bytes(exchange), StandardCharsets.UTF_8);
    }

    /** The request body as bytes. */
    public static byte[] bytes(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The query string's and, for a form post, the body's fields. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"GET".equals(exchange.getRequestMethod()) && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parse(body(exchange), params);
        }
        return params;
    }

    /** Adds the fields of an application/x-www-form-urlencoded text to params. */
    public static void parse(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        reply(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
