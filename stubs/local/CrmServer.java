package local;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local replacement of the customer support server (crm-snd.service.example, API under /v1) and
 * of the support site's repayment check (support.example/module/service). FAQ and ticket
 * categories come from crm-data.json beside this file; tickets, replies, evaluations, ratings,
 * in-app events and repayments are kept in memory (install() starts empty).
 *
 * Every answer is HTTP 200 with the envelope {"status":200|400,"data":...,"error":{"code":n,
 * "message":...}}; a refusal has status 400 and no data. The player is the account of the
 * X-IGGCRM-SESSION access key (CgiServer's sessions; an unknown key is refused with 4003) or, with
 * no key, the device of X-IGGCRM-DEVICEID. Query values arrive as the client writes them, not
 * URL-encoded (but for the FAQ keywords and the ticket list's e-mail); form fields are URL-encoded
 * (UTF-8); multipart bodies are split on the boundary.
 *
 * Tickets: new ones are Pending; a player's reply makes them Unreplied, an agent's (agentReply)
 * Replied; confirming "solved" (or "useful") resolves them (confirm_state 1), "unsolved" (or
 * "useless") reopens them (confirm_state 2); a resolved ticket takes one evaluation. More than
 * MAX_OPEN unresolved tickets are refused with 5206, an unknown category or a form_data that is no
 * list of fields with 5207 (a ticket without form_data has no fields).
 */
public final class CrmServer {
    public static final String HOST = "crm-snd.service.example";
    public static final String SUPPORT_HOST = "support.example";
    static final int MAX_OPEN = 3;
    private static final Gson GSON = new Gson();
    private static final Pattern ID_PATH = Pattern.compile("/v1/(faq/category|faq/question|support/category|support/ticket)/(\\d+)(/\\w+)?");

    private static JsonObject data;
    private static final Map<String, Ticket> TICKETS = new LinkedHashMap<>();
    private static final List<byte[]> IMAGES = new ArrayList<>();
    private static final List<JsonObject> EVENTS = new ArrayList<>();
    private static final Map<Integer, int[]> RATINGS = new LinkedHashMap<>();
    private static final Map<Integer, JsonObject> REPAYMENTS = new LinkedHashMap<>();
    private static long nextId;

    private CrmServer() {
    }

    /** A refusal: its code and message go to the envelope's error. */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Ticket {
        final String id;
        final String owner;
        final JsonObject fields;
        final List<JsonObject> chat = new ArrayList<>();
        String state = "Pending";
        int confirmState;
        JsonObject evaluation;

        Ticket(String id, String owner, JsonObject fields) {
            this.id = id;
            this.owner = owner;
            this.fields = fields;
        }

        JsonObject brief() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("state", state);
            o.addProperty("confirm_state", confirmState);
            o.addProperty("category_name", fields.get("category_name").getAsString());
            o.addProperty("time", fields.get("time").getAsLong());
            return o;
        }

        boolean matches(String filter) {
            boolean resolved = "Resolved".equals(state);
            switch (filter) {
                case "resolved": return resolved;
                case "unresolved": return !resolved;
                case "resolved_and_unevaluated": return resolved && evaluation == null;
                case "finish": return resolved && evaluation != null;
                case "unfinish": return !resolved || evaluation == null;
                default: return true;
            }
        }
    }

    public static synchronized void install() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/local/crm-data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        TICKETS.clear();
        IMAGES.clear();
        EVENTS.clear();
        RATINGS.clear();
        REPAYMENTS.clear();
        nextId = 1;
        LocalServers.route(HOST, "/v1/", CrmServer::handle);
        LocalServers.route(SUPPORT_HOST, "/module/service/api/repayment_verify.php", CrmServer::repaymentVerify);
    }

    /** The in-app events recorded so far, oldest first. */
    public static synchronized List<JsonObject> events() {
        return new ArrayList<>(EVENTS);
    }

    /** The useful and useless marks a question has had. */
    public static synchronized int[] ratings(int questionId) {
        return RATINGS.getOrDefault(questionId, new int[2]).clone();
    }

    /** A support agent answers the ticket: a cs message, and the ticket becomes Replied. */
    public static synchronized void agentReply(String ticketId, String text) {
        Ticket ticket = TICKETS.get(ticketId);
        ticket.chat.add(message("cs", "Support", text, "text"));
        ticket.state = "Replied";
    }

    /** A support agent asks the player to repay amount: a text message with it; gives the repayment's id. */
    public static synchronized int agentRepayment(String ticketId, String amount, String currency) {
        int rmid = (int) nextId++;
        JsonObject pay = message("cs", "Support", "repayment", "text");
        pay.addProperty("amount", amount);
        pay.addProperty("currency", currency);
        pay.addProperty("rmid", rmid);
        TICKETS.get(ticketId).chat.add(pay);
        JsonObject repayment = new JsonObject();
        repayment.addProperty("unpay", Float.parseFloat(amount));
        repayment.addProperty("code", 0);
        REPAYMENTS.put(rmid, repayment);
        return rmid;
    }

    /** The repayment is settled (code 3, completed) or withdrawn (code 5, canceled). */
    public static synchronized void closeRepayment(int rmid, int code) {
        REPAYMENTS.get(rmid).addProperty("code", code);
    }

    private static JsonObject message(String sender, String name, String content, String contentType) {
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(nextId++));
        m.addProperty("type", sender);
        m.addProperty("name", name);
        m.addProperty("content", content);
        m.addProperty("content_type", contentType);
        m.addProperty("time", System.currentTimeMillis() / 1000);
        return m;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject envelope = new JsonObject();
        try {
            JsonElement result;
            synchronized (CrmServer.class) {
                if (path.startsWith("/v1/support/image/")) {
                    LocalServers.reply(exchange, 200, "image/jpeg", IMAGES.get(Integer.parseInt(path.substring(18))));
                    return;
                }
                result = answer(exchange, path);
            }
            envelope.addProperty("status", 200);
            envelope.add("data", result);
            envelope.add("error", error(0, ""));
        } catch (Refusal r) {
            envelope.addProperty("status", 400);
            envelope.add("error", error(r.code, r.getMessage()));
        }
        LocalServers.reply(exchange, 200, "application/json", envelope.toString());
    }

    private static JsonObject error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        return e;
    }

    private static JsonElement answer(HttpExchange exchange, String path) throws IOException, Refusal {
        Map<String, String> query = split(exchange.getRequestURI().getRawQuery(), "&");
        String owner = owner(exchange);
        Matcher m = ID_PATH.matcher(path);
        String kind = m.matches() ? m.group(1) + (m.group(3) == null ? "" : m.group(3)) : path.substring(3);
        int id = m.matches() ? Integer.parseInt(m.group(2)) : 0;
        switch (kind) {
            case "/ping": return ping(owner);
            case "/in_app_event/new": return event(LocalServers.body(exchange));
            case "/faq/categories": return children("faq_categories", query.get("parent_id"));
            case "faq/category/questions": return questions(id, query);
            case "faq/question": return question(id);
            case "/faq/questions": return search(query.get("keywords"));
            case "faq/question/reply": return rate(id, form(exchange));
            case "/support/categories": return children("ticket_categories", query.get("parent_id"));
            case "support/category": return categoryInfo(id);
            case "/support/ticket/new": return newTicket(owner, exchange);
            case "/support/tickets": return tickets(owner, query);
            case "/support/ticket/last": return last(owner);
            case "support/ticket": return detail(ticket(owner, id), number(query, "amount", 10));
            case "support/ticket/context": return context(ticket(owner, id), query);
            case "support/ticket/reply": return reply(ticket(owner, id), exchange);
            default: throw new Refusal(4040, "no such API: " + path);
        }
    }

    private static String owner(HttpExchange exchange) throws Refusal {
        String session = exchange.getRequestHeaders().getFirst("X-IGGCRM-SESSION");
        if (session != null && !session.isEmpty()) {
            try {
                return CgiServer.session(session).account.iggId;
            } catch (CgiServer.CgiError e) {
                throw new Refusal(4003, "session expired");
            }
        }
        String device = exchange.getRequestHeaders().getFirst("X-IGGCRM-DEVICEID");
        if (device == null || device.isEmpty()) {
            throw new Refusal(4001, "no player");
        }
        return "device:" + device;
    }

    /** Splits k=v pairs on the first '=', without URL-decoding. */
    private static Map<String, String> split(String text, String separator) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split(separator)) {
                int eq = pair.indexOf('=');
                fields.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return fields;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        split(LocalServers.body(exchange), "&").forEach((k, v) -> fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                URLDecoder.decode(v, StandardCharsets.UTF_8)));
        return fields;
    }

    /** The fields of a multipart body (files as ISO-8859-1 text of their bytes), split leniently. */
    private static Map<String, String> multipart(HttpExchange exchange, Map<String, byte[]> files) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(LocalServers.bytes(exchange), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || head < 0) {
                continue;
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (part.substring(0, head).contains("filename=")) {
                files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static int number(Map<String, String> query, String name, int otherwise) throws Refusal {
        String value = query.get(name);
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Refusal(4000, "bad " + name);
        }
    }

    private static JsonElement ping(String owner) {
        JsonArray tickets = new JsonArray();
        for (Ticket t : TICKETS.values()) {
            if (t.owner.equals(owner) && t.matches("unfinish")) {
                tickets.add(t.brief());
            }
        }
        JsonObject support = new JsonObject();
        support.add("tickets", tickets);
        JsonObject state = new JsonObject();
        state.add("support", support);
        return state;
    }

    private static JsonElement event(String body) throws Refusal {
        JsonObject event;
        try {
            event = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(4000, "not an event");
        }
        if (!event.has("name") || !event.has("timestamp")) {
            throw new Refusal(4000, "an event has a name and a timestamp");
        }
        EVENTS.add(event);
        return new JsonArray();
    }

    /** The entries of list whose parent_id is parent (the roots when parent is absent). */
    private static JsonElement children(String list, String parent) throws Refusal {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("parent_id", parent);
        int parentId = number(query, "parent_id", 0);
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("parent_id").getAsInt() == parentId) {
                JsonObject item = new JsonObject();
                item.add("id", o.get("id"));
                item.add("name", o.get("name"));
                if (o.has("key")) {
                    item.add("key", o.get("key"));
                }
                found.add(item);
            }
        }
        return found;
    }

    private static JsonObject find(String list, int id) throws Refusal {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Refusal(4004, "no such entry: " + id);
    }

    private static JsonElement questions(int category, Map<String, String> query) throws Refusal {
        find("faq_categories", category);
        int from = number(query, "from", 0);
        int amount = number(query, "amount", 10);
        JsonArray page = new JsonArray();
        int index = 0;
        for (JsonElement e : data.getAsJsonArray("faq_questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("category").getAsInt() == category && index++ >= from && page.size() < amount) {
                JsonObject brief = new JsonObject();
                brief.add("id", q.get("id"));
                brief.add("title", q.get("title"));
                page.add(brief);
            }
        }
        return page;
    }

    private static JsonElement question(int id) throws Refusal {
        JsonObject q = find("faq_questions", id);
        JsonObject info = new JsonObject();
        info.add("id", q.get("id"));
        info.add("title", q.get("title"));
        info.add("content", q.get("content"));
        return info;
    }

    /** Questions whose title or content holds one of the keywords, whatever the case. */
    private static JsonElement search(String keywords) throws Refusal {
        if (keywords == null) {
            throw new Refusal(4000, "no keywords");
        }
        JsonArray words = new JsonArray();
        for (String word : URLDecoder.decode(keywords, StandardCharsets.UTF_8).trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("faq_questions")) {
            JsonObject q = e.getAsJsonObject();
            String text = (q.get("title").getAsString() + " " + q.get("content").getAsString()).toLowerCase(Locale.ROOT);
            for (JsonElement word : words) {
                if (text.contains(word.getAsString())) {
                    list.add(question(q.get("id").getAsInt()));
                    break;
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("words", words);
        result.add("list", list);
        return result;
    }

    private static JsonElement rate(int id, Map<String, String> form) throws Refusal {
        find("faq_questions", id);
        String content = content(form);
        if (!"evaluation".equals(form.get("type")) || !("useful".equals(content) || "useless".equals(content))) {
            throw new Refusal(4000, "a question is rated useful or useless");
        }
        RATINGS.computeIfAbsent(id, k -> new int[2])["useful".equals(content) ? 0 : 1]++;
        return new JsonArray();
    }

    /** The content of a values={"content":...} field, as text (an object as its JSON). */
    private static String content(Map<String, String> fields) throws Refusal {
        try {
            JsonElement content = JsonParser.parseString(fields.get("values")).getAsJsonObject().get("content");
            return content == null ? null : content.isJsonPrimitive() ? content.getAsString() : content.toString();
        } catch (RuntimeException e) {
            throw new Refusal(4000, "values is no JSON object");
        }
    }

    private static JsonElement categoryInfo(int id) throws Refusal {
        JsonObject category = find("ticket_categories", id);
        if (!category.has("form_fields")) {
            throw new Refusal(4004, "category " + id + " has sub-categories, no form");
        }
        JsonObject info = new JsonObject();
        info.add("faq_ids", category.get("faq_ids"));
        info.add("form_fields", category.get("form_fields"));
        return info;
    }

    private static JsonElement newTicket(String owner, HttpExchange exchange) throws IOException, Refusal {
        Map<String, byte[]> files = new LinkedHashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = type != null && type.startsWith("multipart/") ? multipart(exchange, files) : form(exchange);
        int open = 0;
        for (Ticket t : TICKETS.values()) {
            open += t.owner.equals(owner) && t.matches("unresolved") ? 1 : 0;
        }
        if (open >= MAX_OPEN) {
            throw new Refusal(5206, "too many open tickets");
        }
        JsonObject category;
        JsonArray form;
        try {
            category = find("ticket_categories", Integer.parseInt(fields.get("category_id")));
            form = fields.containsKey("form_data") ? JsonParser.parseString(fields.get("form_data")).getAsJsonArray() : new JsonArray();
        } catch (RuntimeException | Refusal e) {
            throw new Refusal(5207, "a ticket needs a category and its form's fields");
        }
        String id = String.valueOf(1000 + TICKETS.size() + 1);
        JsonObject stored = new JsonObject();
        stored.add("category_name", category.get("name"));
        stored.addProperty("time", System.currentTimeMillis() / 1000);
        stored.add("form_fields", form);
        for (String name : new String[]{"server_id", "vip_level", "email", "iggid", "device_info", "game_info"}) {
            stored.addProperty(name, fields.get(name));
        }
        Ticket ticket = new Ticket(id, owner, stored);
        for (byte[] image : files.values()) {
            ticket.chat.add(message("user", "", image(image), "image"));
        }
        TICKETS.put(id, ticket);
        JsonObject created = new JsonObject();
        created.addProperty("id", id);
        created.addProperty("auto_response", "Ticket " + id + " (" + category.get("name").getAsString() + ") received; we answer within a day.");
        created.addProperty("auto_response_format", "text");
        JsonArray result = new JsonArray();
        result.add(created);
        return result;
    }

    /** Keeps an image and gives the address it is served at. */
    private static String image(byte[] bytes) {
        IMAGES.add(bytes);
        return "http://" + HOST + "/v1/support/image/" + (IMAGES.size() - 1);
    }

    private static JsonElement tickets(String owner, Map<String, String> query) throws Refusal {
        int from = number(query, "from", 0);
        int amount = number(query, "amount", 10);
        boolean asc = "asc".equals(query.get("sort"));
        String filter = query.getOrDefault("filter", "");
        List<Ticket> mine = new ArrayList<>();
        for (Ticket t : TICKETS.values()) {
            int id = Integer.parseInt(t.id);
            if (t.owner.equals(owner) && t.matches(filter) && (from == 0 || (asc ? id > from : id < from))) {
                mine.add(t);
            }
        }
        if (!asc) {
            Collections.reverse(mine);
        }
        JsonArray page = new JsonArray();
        for (Ticket t : mine.subList(0, Math.min(amount, mine.size()))) {
            page.add(t.brief());
        }
        return page;
    }

    private static Ticket ticket(String owner, int id) throws Refusal {
        Ticket ticket = TICKETS.get(String.valueOf(id));
        if (ticket == null || !ticket.owner.equals(owner)) {
            throw new Refusal(4004, "no such ticket: " + id);
        }
        return ticket;
    }

    private static JsonElement last(String owner) throws Refusal {
        Ticket last = null;
        for (Ticket t : TICKETS.values()) {
            last = t.owner.equals(owner) ? t : last;
        }
        if (last == null) {
            throw new Refusal(4004, "no ticket yet");
        }
        return detail(last, 10);
    }

    private static JsonElement detail(Ticket ticket, int amount) {
        JsonObject detail = ticket.brief();
        detail.remove("category_name");
        detail.addProperty("auto_response", "Ticket " + ticket.id + " received; we answer within a day.");
        detail.add("form_fields", ticket.fields.get("form_fields"));
        JsonArray context = new JsonArray();
        for (JsonObject m : ticket.chat.subList(Math.max(0, ticket.chat.size() - amount), ticket.chat.size())) {
            context.add(m);
        }
        detail.add("context", context);
        return detail;
    }

    /** The messages after (sort asc) or before (desc) message from, nearest first, amount at most. */
    private static JsonElement context(Ticket ticket, Map<String, String> query) throws Refusal {
        long from = number(query, "from", 0);
        int amount = number(query, "amount", 10);
        boolean newer = "asc".equals(query.get("sort"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : ticket.chat) {
            long id = m.get("id").getAsLong();
            if (newer ? id > from : id < from) {
                found.add(m);
            }
        }
        if (!newer) {
            Collections.reverse(found);
        }
        JsonArray page = new JsonArray();
        for (JsonObject m : found.subList(0, Math.min(amount, found.size()))) {
            page.add(m);
        }
        return page;
    }

    private static JsonElement reply(Ticket ticket, HttpExchange exchange) throws IOException, Refusal {
        Map<String, byte[]> files = new LinkedHashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = contentType != null && contentType.startsWith("multipart/") ? multipart(exchange, files) : form(exchange);
        String type = String.valueOf(fields.get("type"));
        String content = content(fields);
        JsonObject id = new JsonObject();
        switch (type) {
            case "text":
            case "image":
                if ("image".equals(type) ? !files.containsKey("image") : content == null || content.isEmpty()) {
                    throw new Refusal(4000, "an empty reply");
                }
                JsonObject m = message("user", "", "image".equals(type) ? image(files.get("image")) : content, type);
                ticket.chat.add(m);
                ticket.state = "Unreplied";
                id.addProperty("id", m.get("id").getAsLong());
                return id;
            case "confirmation":
                boolean solved = "solved".equals(content) || "useful".equals(content);
                if (!solved && !"unsolved".equals(content) && !"useless".equals(content)) {
                    throw new Refusal(4000, "a ticket is confirmed solved or unsolved");
                }
                ticket.confirmState = solved ? 1 : 2;
                ticket.state = solved ? "Resolved" : "Unreplied";
                return new JsonArray();
            case "evaluation":
                if (!"Resolved".equals(ticket.state) || ticket.evaluation != null) {
                    throw new Refusal(4000, "only a resolved ticket is evaluated, once");
                }
                ticket.evaluation = GSON.fromJson(content, JsonObject.class);
                return new JsonArray();
            default:
                throw new Refusal(4000, "no such reply type: " + type);
        }
    }

    /** rmid's repayment: what is left to pay and the items that pay it, or why there is none. */
    private static void repaymentVerify(HttpExchange exchange) throws IOException {
        JsonObject envelope = new JsonObject();
        synchronized (CrmServer.class) {
            JsonObject repayment = null;
            try {
                repayment = REPAYMENTS.get(Integer.parseInt(split(exchange.getRequestURI().getRawQuery(), "&").get("rmid")));
            } catch (NumberFormatException e) {
                // no such repayment
            }
            int code = repayment == null ? 4 : repayment.get("code").getAsInt();
            envelope.addProperty("status", code == 0 ? 200 : 400);
            if (code == 0) {
                JsonObject paylist = new JsonObject();
                paylist.add("android", data.get("pay_items"));
                paylist.add("amazonmobile", data.get("pay_items"));
                JsonObject info = new JsonObject();
                info.add("unpay", repayment.get("unpay"));
                info.add("paylist", paylist);
                envelope.add("data", info);
            } else {
                envelope.addProperty("data", code == 3 ? "completed" : code == 5 ? "canceled" : "no such repayment");
            }
            envelope.add("error", error(code, code == 0 ? "" : envelope.get("data").getAsString()));
        }
        LocalServers.reply(exchange, 200, "application/json", envelope.toString());
    }
}
