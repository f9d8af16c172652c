/*
 * Wraps every registered Endpoint in answer(). That method reads the request's fields through
 * LocalServers, runs the handler while holding the lock on the CgiServer class, and turns a
 * CgiError into the error envelope, so the static maps here and in CgiAccounts change one request
 * at a time. openSession makes a random 128-bit hex access key that lasts 86400 seconds unless
 * m_keeptime is given. session() refuses unknown and expired keys. IGG ids count up from
 * 100000001.
 */
package local;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Local replacement of the SDK's CGI server (cgi.sdkhost.example, on port 9000 and, for https,
 * on the default port): IGG accounts and their sessions, kept in memory.
 *
 * Every answer is HTTP 200 with the CGI envelope {"errCode":0,"errStr":"","result":...} followed
 * by the 32 hex digits of that JSON's MD5, which the client cuts off. An endpoint refuses with a
 * CgiError, whose code and text become errCode and errStr (and its result, if it has one, the
 * result). Endpoints are added with endpoint(path, handler); install() adds the ones below, and
 * CgiAccounts.install() the account ones.
 *
 * - /public/igg_register (m_name, m_pass, m_pass2, email, m_keeptime): a new named account and a
 *   session; result {"login":1,"iggid","access_key"}. Errors: 100002 empty name or password,
 *   100005 name taken, 100008 the two passwords differ.
 * - /public/igg_login (m_name, m_pass, m_keeptime): a new session; the same result. Errors:
 *   100006 no such name, 100005 wrong password.
 * - /public/checkHasEmail (signed_key): result {"return":"1","emailWithMask"} when the session's
 *   account has an e-mail address, {"return":"0"} otherwise. Error 100001: no such session.
 */
public final class CgiServer {

    public static final String HOST = "cgi.sdkhost.example";

    /** An endpoint: the request's fields in, the envelope's result out. */
    public interface Endpoint {
        JsonElement handle(Map<String, String> fields) throws CgiError;
    }

    public static final class CgiError extends Exception {
        final int code;
        final JsonElement result;

        public CgiError(int code, String text) {
            this(code, text, new JsonObject());
        }

        /** An error whose envelope still carries a result. */
        public CgiError(int code, String text, JsonElement result) {
            super(text);
            this.code = code;
            this.result = result;
        }
    }

    public static final class Account {
        public final String iggId;
        public String name;
        public String password;
        public String email;
        /** Third-party accounts bound to this one: type to platform id. */
        public final Map<String, String> bindings = new HashMap<>();

        Account(String iggId) {
            this.iggId = iggId;
        }
    }

    public static final class Session {
        public final String accessKey;
        public final Account account;
        public final long expiresAtMillis;

        Session(String accessKey, Account account, long expiresAtMillis) {
            this.accessKey = accessKey;
            this.account = account;
            this.expiresAtMillis = expiresAtMillis;
        }
    }

    static final Map<String, Account> ACCOUNTS_BY_NAME = new HashMap<>();
    private static final Map<String, Session> SESSIONS = new HashMap<>();
    private static final AtomicLong NEXT_IGG_ID = new AtomicLong(100000001L);
    private static final SecureRandom RANDOM = new SecureRandom();

    private CgiServer() {
    }

    public static void install() {
        endpoint("/public/igg_register", CgiServer::register);
        endpoint("/public/igg_login", CgiServer::login);
        endpoint("/public/checkHasEmail", CgiServer::checkHasEmail);
    }

    /** Serves path on the CGI host with the envelope around handler's result. */
    public static void endpoint(String path, Endpoint handler) {
        endpoint(HOST, path, handler);
    }

    /** Serves path on another host that answers in the CGI format. */
    public static void endpoint(String host, String path, Endpoint handler) {
        LocalServers.route(host, path, exchange -> answer(exchange, handler));
    }

    private static void answer(HttpExchange exchange, Endpoint handler) throws IOException {
        JsonObject envelope = new JsonObject();
        try {
            JsonElement result;
            synchronized (CgiServer.class) {
                result = handler.handle(LocalServers.params(exchange));
            }
            envelope.addProperty("errCode", 0);
            envelope.addProperty("errStr", "");
            envelope.add("result", result);
        } catch (CgiError e) {
            envelope.addProperty("errCode", e.code);
            envelope.addProperty("errStr", e.getMessage());
            envelope.add("result", e.result);
        }
        String json = envelope.toString();
        LocalServers.reply(exchange, 200, "text/plain; charset=utf-8", json + md5(json));
    }

    /** The live session of the access key, or error 100001. */
    public static Session session(String accessKey) throws CgiError {
        Session session = SESSIONS.get(accessKey);
        if (session == null || session.expiresAtMillis < System.currentTimeMillis()) {
            throw new CgiError(100001, "invalid access key");
        }
        return session;
    }

    /** A new session for the account, valid for keepTime seconds. */
    public static Session openSession(Account account, String keepTime) {
        long seconds = keepTime == null || keepTime.isEmpty() ? 86400 : Long.parseLong(keepTime);
        Session session = new Session(new BigInteger(128, RANDOM).toString(16), account, System.currentTimeMillis() + seconds * 1000);
        SESSIONS.put(session.accessKey, session);
        return session;
    }

    /** A new account with the next free IGG id. */
    public static Account newAccount() {
        return new Account(String.valueOf(NEXT_IGG_ID.getAndIncrement()));
    }

    private static JsonObject signedIn(Session session) {
        JsonObject result = new JsonObject();
        result.addProperty("login", 1);
        result.addProperty("iggid", session.account.iggId);
        result.addProperty("access_key", session.accessKey);
        return result;
    }

    private static JsonElement register(Map<String, String> fields) throws CgiError {
        String name = fields.getOrDefault("m_name", "");
        String password = fields.getOrDefault("m_pass", "");
        if (name.isEmpty() || password.isEmpty()) {
            throw new CgiError(100002, "name and password are required");
        }
        if (ACCOUNTS_BY_NAME.containsKey(name)) {
            throw new CgiError(100005, "name already taken");
        }
        if (!password.equals(fields.get("m_pass2"))) {
            throw new CgiError(100008, "passwords differ");
        }
        Account account = newAccount();
        account.name = name;
        account.password = password;
        account.email = fields.getOrDefault("email", "");
        ACCOUNTS_BY_NAME.put(name, account);
        return signedIn(openSession(account, fields.get("m_keeptime")));
    }

    private static JsonElement login(Map<String, String> fields) throws CgiError {
        Account account = ACCOUNTS_BY_NAME.get(fields.getOrDefault("m_name", ""));
        if (account == null) {
            throw new CgiError(100006, "no such account");
        }
        if (!account.password.equals(fields.get("m_pass"))) {
            throw new CgiError(100005, "wrong password");
        }
        return signedIn(openSession(account, fields.get("m_keeptime")));
    }

    private static JsonElement checkHasEmail(Map<String, String> fields) throws CgiError {
        String email = session(fields.get("signed_key")).account.email;
        JsonObject result = new JsonObject();
        int at = email == null ? -1 : email.indexOf('@');
        if (at <= 0) {
            result.addProperty("return", "0");
        } else {
            result.addProperty("return", "1");
            result.addProperty("emailWithMask", email.charAt(0) + "***" + email.substring(at));
        }
        return result;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
