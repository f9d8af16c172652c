/*
 * api() picks the handler by the exact request path and runs it while holding the class lock,
 * which postNotice and mention share as static synchronized methods; any other path gets 404.
 * Users are keyed "sdkId/accountId", and each login issues a new UUID token that lasts seven days.
 * checkNotice records "deviceId/msgId" in DELIVERED and returns the first notice of the game that
 * this device has not had yet. Repeated calls therefore hand out the notices one at a time, and
 * give a null obj once all of them have been delivered.
 */
package local;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Local replacement of the community API (api.community.example), kept in memory: login (a
 * community user for each game account, with an access token that expires), token check,
 * new-mention check, notice check (each notice of a game is handed once to each device) and the
 * notices' images. Answers are {"code":1,"msg":..,"obj":..}; code 1 is success. Notices and
 * mentions are posted by the community's other users, here through postNotice and mention.
 */
public final class CommunityServer {
    public static final String HOST = "api.community.example";
    /** Seconds between two new-mention checks, handed to the clients. */
    static final int NEXT_REQ_TIME = 60;
    static final long TOKEN_LIFE_MS = 7L * 24 * 3600 * 1000;

    private static final Map<String, User> USERS = new HashMap<>();
    private static final List<Map<String, String>> NOTICES = new ArrayList<>();
    private static final Set<String> DELIVERED = new HashSet<>();
    private static final Map<String, byte[]> IMAGES = new HashMap<>();

    private static final class User {
        String uin;
        String sdkId;
        String accountId;
        String nickName;
        String accessToken;
        long expireAt;
        int maxMentionSeq;
    }

    private CommunityServer() {
    }

    public static void install() {
        LocalServers.route(HOST, "/api/", CommunityServer::api);
        LocalServers.route(HOST, "/images/", CommunityServer::image);
    }

    /** A notice of the game sdkId, with an image when imagePng is given; returns its id. */
    public static synchronized String postNotice(String sdkId, String content, byte[] imagePng, String targetUrl) {
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("msgId", String.valueOf(NOTICES.size() + 1));
        notice.put("sdkId", sdkId);
        notice.put("content", content);
        if (imagePng != null) {
            IMAGES.put(notice.get("msgId") + ".png", imagePng);
            notice.put("imgUrl", "http://" + HOST + "/images/" + notice.get("msgId") + ".png");
        }
        notice.put("targetUrl", targetUrl);
        notice.put("additional", "notice");
        NOTICES.add(notice);
        return notice.get("msgId");
    }

    /** Another player mentions the player of accountId in the game sdkId. */
    public static synchronized void mention(String sdkId, String accountId) {
        User user = USERS.get(sdkId + "/" + accountId);
        if (user == null) {
            throw new IllegalStateException("no community user for " + accountId);
        }
        user.maxMentionSeq++;
    }

    private static void image(HttpExchange exchange) throws IOException {
        byte[] png;
        synchronized (CommunityServer.class) {
            png = IMAGES.get(exchange.getRequestURI().getPath().substring("/images/".length()));
        }
        if (png == null) {
            LocalServers.reply(exchange, 404, "text/plain", "no such image");
        } else {
            LocalServers.reply(exchange, 200, "image/png", png);
        }
    }

    private static void api(HttpExchange exchange) throws IOException {
        Map<String, String> p = LocalServers.params(exchange);
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (CommunityServer.class) {
            switch (exchange.getRequestURI().getPath()) {
                case "/api/login":
                    login(p, answer);
                    break;
                case "/api/token/check":
                    checkToken(p, answer);
                    break;
                case "/api/message/check":
                    checkMessage(p, answer);
                    break;
                case "/api/notice/check":
                    checkNotice(p, answer);
                    break;
                default:
                    LocalServers.reply(exchange, 404, "text/plain", "no such call");
                    return;
            }
        }
        LocalServers.reply(exchange, 200, "application/json", new Gson().toJson(answer));
    }

    private static void fail(Map<String, Object> answer, int code, String msg) {
        answer.put("code", code);
        answer.put("msg", msg);
    }

    private static void ok(Map<String, Object> answer, Object obj) {
        answer.put("code", 1);
        answer.put("msg", "success");
        answer.put("obj", obj);
    }

    private static Map<String, Object> config() {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("nextReqTime", NEXT_REQ_TIME);
        return config;
    }

    private static void login(Map<String, String> p, Map<String, Object> answer) {
        String accountId = p.get("accountId");
        String sdkId = p.get("sdkId");
        if (accountId == null || accountId.isEmpty() || sdkId == null || sdkId.isEmpty()) {
            fail(answer, 2, "accountId and sdkId are required");
            return;
        }
        User user = USERS.computeIfAbsent(sdkId + "/" + accountId, k -> new User());
        if (user.uin == null) {
            user.uin = String.valueOf(100000 + USERS.size());
            user.sdkId = sdkId;
            user.accountId = accountId;
        }
        user.nickName = p.get("nickName");
        user.accessToken = UUID.randomUUID().toString();
        user.expireAt = System.currentTimeMillis() + TOKEN_LIFE_MS;
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("uin", user.uin);
        obj.put("gameId", sdkId);
        obj.put("accessToken", user.accessToken);
        obj.put("headImgUrl", "");
        obj.put("expireAt", user.expireAt);
        obj.put("bindUin", "0");
        obj.put("config", config());
        ok(answer, obj);
    }

    private static void checkToken(Map<String, String> p, Map<String, Object> answer) {
        for (User user : USERS.values()) {
            if (user.accessToken != null && user.accessToken.equals(p.get("accessToken"))
                    && user.expireAt > System.currentTimeMillis()) {
                Map<String, Object> obj = new LinkedHashMap<>();
                obj.put("config", config());
                obj.put("headImg", "");
                ok(answer, obj);
                return;
            }
        }
        fail(answer, 3, "token expired");
    }

    private static void checkMessage(Map<String, String> p, Map<String, Object> answer) {
        User user = USERS.get(p.get("sdkId") + "/" + p.get("accountId"));
        if (user == null || !user.uin.equals(p.get("uin"))) {
            fail(answer, 4, "not logged in");
            return;
        }
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("maxMentionSeq", user.maxMentionSeq);
        obj.put("nextReqTime", NEXT_REQ_TIME);
        ok(answer, obj);
    }

    private static void checkNotice(Map<String, String> p, Map<String, Object> answer) {
        for (Map<String, String> notice : NOTICES) {
            if (notice.get("sdkId").equals(p.get("sdkId")) && DELIVERED.add(p.get("deviceId") + "/" + notice.get("msgId"))) {
                Map<String, String> obj = new LinkedHashMap<>(notice);
                obj.remove("sdkId");
                ok(answer, obj);
                return;
            }
        }
        ok(answer, null);
    }
}
