package local;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local replacement of the Facebook Graph API (graph.facebook.com) that the Facebook stand-in
 * talks to: the users it knows, their friendships and the access tokens it issued, kept in memory.
 * /me, /me/friends (friends who play, i.e. hold a token) and /me/invitable_friends (friends who
 * don't), the lists paged by limit and after with an absolute paging.next link.
 */
public final class GraphServer {
    public static final String HOST = "graph.facebook.com";

    private static final Map<String, String> NAMES = new LinkedHashMap<>();
    private static final Map<String, Set<String>> FRIENDS = new LinkedHashMap<>();
    private static final Map<String, String> TOKENS = new LinkedHashMap<>();

    private GraphServer() {
    }

    public static void install() {
        LocalServers.route(HOST, "/", GraphServer::handle);
    }

    public static synchronized void addUser(String id, String name) {
        NAMES.put(id, name);
        FRIENDS.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    public static synchronized void befriend(String a, String b) {
        FRIENDS.get(a).add(b);
        FRIENDS.get(b).add(a);
    }

    /** Signs the user in to the game: the token the Facebook app hands back. */
    public static synchronized String issueToken(String id) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, id);
        return token;
    }

    /** The user a token was issued to, or null. */
    public static synchronized String userOf(String token) {
        return TOKENS.get(token);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = LocalServers.params(exchange);
        String path = exchange.getRequestURI().getPath();
        try {
            JSONObject reply;
            synchronized (GraphServer.class) {
                String me = TOKENS.get(params.get("access_token"));
                if (me == null) {
                    reply = error("Invalid OAuth access token.", 190);
                } else if ("/me".equals(path)) {
                    reply = user(me, params.get("fields"));
                } else if ("/me/friends".equals(path)) {
                    reply = page(friends(me, true), params, path);
                } else if ("/me/invitable_friends".equals(path)) {
                    reply = page(friends(me, false), params, path);
                } else {
                    reply = error("Unknown path components: " + path, 2500);
                }
            }
            LocalServers.reply(exchange, reply.has("error") ? 400 : 200, "application/json", reply.toString());
        } catch (JSONException e) {
            LocalServers.reply(exchange, 500, "text/plain", e.toString());
        }
    }

    private static List<String> friends(String me, boolean playing) {
        List<String> list = new ArrayList<>();
        for (String friend : FRIENDS.get(me)) {
            if (TOKENS.containsValue(friend) == playing) {
                list.add(friend);
            }
        }
        return list;
    }

    private static JSONObject user(String id, String fields) throws JSONException {
        // Unlike the Graph API, which returns only the fields named in fields plus id, this always
        // returns id and name and adds picture when fields mentions it; any other field asked for
        // is left out, and picture.data carries only a url.
        JSONObject user = new JSONObject().put("id", id).put("name", NAMES.get(id));
        if (fields != null && fields.contains("picture")) {
            user.put("picture", new JSONObject().put("data", new JSONObject()
                    .put("url", "https://" + HOST + "/" + id + "/picture")));
        }
        return user;
    }

    private static JSONObject page(List<String> ids, Map<String, String> params, String path) throws JSONException {
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 25;
        // after is read as a numeric offset into the list, and the page carries only paging.next,
        // whereas the Graph API hands out opaque after and before cursors under paging.cursors.
        int after = params.containsKey("after") ? Integer.parseInt(params.get("after")) : 0;
        JSONArray data = new JSONArray();
        for (int i = after; i < ids.size() && i < after + limit; i++) {
            data.put(user(ids.get(i), params.get("fields")));
        }
        JSONObject page = new JSONObject().put("data", data);
        if (after + limit < ids.size()) {
            StringBuilder next = new StringBuilder("https://" + HOST + path + "?access_token=" + params.get("access_token")
                    + "&limit=" + limit + "&after=" + (after + limit));
            if (params.containsKey("fields")) {
                next.append("&fields=").append(params.get("fields"));
            }
            page.put("paging", new JSONObject().put("next", next.toString()));
        }
        return page;
    }

    private static JSONObject error(String message, int code) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message).put("type", "OAuthException").put("code", code));
    }
}
