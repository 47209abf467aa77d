// Stand-in for the scenic area's REST backend (the "dhz" service behind APPRestClient.HOST): a small in-memory
// HTTP server seeded from stubs/backend/data.json, plus the pictures, audio and web pages the data links to.
// Tests start it in-process; main() runs it by hand.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Requests under /dhz/ go through api(), which rebuilds an MD5 sign from chosen headers and the
 * body params in key order plus the config sign key, and answers code 0 on a mismatch. It then
 * finds the handler registered by on() and, for routes not marked 'P', looks up the session's
 * user; a route marked 'R' with no user answers code -1. Handlers read and change the one
 * in-memory JSON document in place, and api() is synchronized, so one handler runs at a time. A
 * Fail thrown by a handler becomes a return_code and return_info reply with null data. Other paths
 * get a generated PNG, silent WAV or HTML page, and "{base}" in JSON replies becomes the request's
 * own host.
 */
public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final List<String> MORE_TYPES = Arrays.asList("5", "6", "7", "8", "9", "10", "11", "13", "14", "15");
    private static final int[] COLOURS = {0x4CAF50, 0x2196F3, 0xFF9800, 0x9C27B0, 0xF44336, 0x009688};

    private final JsonObject db;
    private final HttpServer http;
    private final ZoneId zone;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Random rnd = new SecureRandom();

    interface Api {
        JsonObject call(Req r);
    }

    private static class Route {
        final char sess;
        final Api api;

        Route(char sess, Api api) {
            this.sess = sess;
            this.api = api;
        }
    }

    /** A business answer other than success: return_code and return_info, return_data null. */
    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String info) {
            super(info, null, false, false);
            this.code = code;
        }
    }

    /** One request: the body params as sent (no decoding), the headers, the session's user if any. */
    private static class Req {
        final Map<String, String> p;
        final Headers h;
        JsonObject user;

        Req(Map<String, String> p, Headers h) {
            this.p = p;
            this.h = h;
        }

        boolean has(String k) {
            return p.containsKey(k);
        }

        String opt(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        String need(String k) {
            String v = opt(k);
            if (v.isEmpty()) throw fail("参数错误:" + k);
            return v;
        }

        int num(String k) {
            try {
                return Integer.parseInt(need(k).trim());
            } catch (NumberFormatException e) {
                throw fail("参数错误:" + k);
            }
        }

        String phone() {
            return user == null ? null : s(user, "phone");
        }
    }

    private BackendServer(JsonObject db, int port) throws IOException {
        this.db = db;
        String tz = cfg("tz", "");
        this.zone = tz.isEmpty() ? ZoneId.systemDefault() : ZoneId.of(tz);
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    public static BackendServer start(int port) throws IOException {
        String file = System.getProperty("backend.data", "stubs/backend/data.json");
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return new BackendServer(JsonParser.parseString(text).getAsJsonObject(), port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/dhz/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The live in-memory array of a collection (orders, users, verify_codes, addresses, answers, complaints…). */
    public synchronized JsonArray collection(String name) {
        if (!db.has(name) || !db.get(name).isJsonArray()) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The verification code last sent to this phone (what the SMS would carry), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in running at " + server.baseUrl());
    }

    // ------------------------------------------------------------------ transport

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host);
        byte[] out;
        String type;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/dhz/")) {
            out = api(path.substring(5), ex).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.startsWith("/files/") && name.endsWith(".png")) {
            out = png(COLOURS[Math.abs(name.hashCode() % COLOURS.length)]);
            type = "image/png";
        } else if (path.startsWith("/files/") && (name.endsWith(".wav") || name.endsWith(".mp3"))) {
            out = silentWav();
            type = "audio/wav";
        } else if (path.startsWith("/pages/") && name.endsWith(".html")) {
            String key = name.substring(0, name.length() - 5);
            JsonObject pages = db.has("pages") ? db.getAsJsonObject("pages") : new JsonObject();
            String title = pages.has(key) ? pages.get(key).getAsString() : key;
            out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + title + "</title></head><body><h2>" + title + "</h2><p>" + title
                    + "的详细介绍。</p></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
    }

    private synchronized String api(String name, HttpExchange ex) throws IOException {
        Req r = new Req(parseBody(readAll(ex.getRequestBody())), ex.getRequestHeaders());
        JsonObject env;
        try {
            if (!signOk(r)) throw new Fail("0", "签名错误");
            Route route = routes.get(name);
            if (route == null) throw fail("接口不存在");
            if (route.sess != 'P') {
                r.user = sessionUser(r.h.getFirst("session_id"));
                if (r.user == null && route.sess == 'R') throw new Fail("-1", "登录超时,请重新登录");
            }
            env = route.api.call(r);
        } catch (Fail f) {
            env = reply(f.code, f.getMessage(), JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            env = reply("0", "服务器错误", JsonNull.INSTANCE);
        }
        return GSON.toJson(env);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }

    /** k=v pairs split at '&' and at the first '='; no decoding; a piece without '=' is glued back. */
    static Map<String, String> parseBody(String body) {
        Map<String, String> p = new LinkedHashMap<>();
        if (body.isEmpty()) return p;
        String last = null;
        for (String piece : body.split("&", -1)) {
            int eq = piece.indexOf('=');
            if (eq < 0) {
                if (last != null) p.put(last, p.get(last) + "&" + piece);
            } else {
                last = URLDecoder.decode(piece.substring(0, eq), StandardCharsets.UTF_8);
                p.put(last, URLDecoder.decode(piece.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private boolean signOk(Req r) {
        TreeMap<String, String> m = new TreeMap<>();
        for (String k : new String[]{"reqtime", "api_version", "device_type", "device_version", "device_info"}) {
            String v = r.h.getFirst(k);
            if (v != null) m.put(k, v);
        }
        for (String k : new String[]{"park_id", "session_id"}) {
            String v = r.h.getFirst(k);
            if (v != null && !v.isEmpty()) m.put(k, v);
        }
        m.putAll(r.p);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        sb.append("key=").append(cfg("sign_key", "YOUR_PARK_SIGN_KEY"));
        return md5(sb.toString()).equalsIgnoreCase(String.valueOf(r.h.getFirst("Sign")));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject sessionUser(String sid) {
        if (sid == null || sid.isEmpty()) return null;
        JsonObject session = first("sessions", o -> sid.equals(s(o, "session_id")));
        return session == null ? null : first("users", o -> s(o, "phone").equals(s(session, "phone")));
    }

    /** A 160x120 PNG of one colour, written by hand (no AWT needed). */
    private static byte[] png(int rgb) throws IOException {
        int w = 160, h = 120, i = 0;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** One second of silence: 8 kHz, 8-bit, mono PCM. */
    private static byte[] silentWav() {
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        while (b.hasRemaining()) b.put((byte) 0x80);
        return b.array();
    }

    // ------------------------------------------------------------------ helpers

    private static Fail fail(String info) {
        return new Fail("0", info);
    }

    private static JsonObject reply(String code, String info, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("return_code", code);
        o.addProperty("return_info", info);
        o.add("return_data", data);
        return o;
    }

    private static JsonObject ok(String info, JsonElement data) {
        return reply("1", info, data == null ? JsonNull.INSTANCE : data);
    }

    /** An object from key/value pairs; values are Strings, Numbers or JsonElements. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int toInt(String v) {
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal dec(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k).deepCopy() : new JsonArray();
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) out.add(k, o.get(k).deepCopy());
        }
        return out;
    }

    private static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }

    private String cfg(String k, String def) {
        JsonObject c = db.has("config") ? db.getAsJsonObject("config") : new JsonObject();
        return c.has(k) ? c.get(k).getAsString() : def;
    }

    private List<JsonObject> where(String coll, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : collection(coll)) {
            if (e.isJsonObject() && test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private List<JsonObject> where(String coll, String key, String value) {
        return where(coll, o -> s(o, key).equals(value));
    }

    private JsonObject first(String coll, Predicate<JsonObject> test) {
        List<JsonObject> l = where(coll, test);
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject one(String coll, String key, String value, String what) {
        JsonObject o = first(coll, x -> s(x, key).equals(value));
        if (o == null) throw fail(what + "不存在");
        return o;
    }

    private static JsonArray page(List<? extends JsonElement> rows, Req r) {
        int from = 0, to = rows.size();
        if (r.has("page") && r.has("limit")) {
            int limit = r.num("limit");
            from = (r.num("page") - 1) * limit;
            to = Math.min(to, from + limit);
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < to; i++) out.add(rows.get(i));
        return out;
    }

    private static JsonObject listOf(JsonArray a) {
        return obj("list", a);
    }

    /** {average score with 1 decimal or "0", count} of the comments whose key equals id. */
    private String[] score(String key, String id) {
        List<JsonObject> l = where("comments", key, id);
        if (l.isEmpty()) return new String[]{"0", "0"};
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : l) sum = sum.add(dec(s(c, "score")));
        return new String[]{sum.divide(BigDecimal.valueOf(l.size()), 1, RoundingMode.HALF_UP).toPlainString(), "" + l.size()};
    }

    private LocalDate today() {
        return LocalDate.now(zone);
    }

    private String now() {
        return LocalDateTime.now(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static LocalDate date(String v) {
        try {
            return LocalDate.parse(v.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private List<JsonObject> newsOf(String type) {
        List<JsonObject> l = where("news", "type", type);
        l.sort(Comparator.comparing((JsonObject o) -> s(o, "time")).reversed());
        return l;
    }

    // ------------------------------------------------------------------ day stock

    /** Day rows from today on: explicit rows plus the "*" default expanded over the stock window, by date. */
    private List<JsonObject> dayRows(String coll, String key, String id) {
        String today = today().toString();
        TreeMap<String, JsonObject> rows = new TreeMap<>();
        JsonObject def = null;
        for (JsonObject o : where(coll, key, id)) {
            String d = s(o, "use_date");
            if ("*".equals(d)) def = o;
            else if (d.compareTo(today) >= 0) rows.put(d, o);
        }
        int window = Integer.parseInt(cfg("stock_window_days", "60"));
        for (int i = 0; def != null && i < window; i++) {
            String d = today().plusDays(i).toString();
            if (!rows.containsKey(d)) {
                JsonObject c = def.deepCopy();
                c.addProperty("use_date", d);
                rows.put(d, c);
            }
        }
        return new ArrayList<>(rows.values());
    }

    /** The live row of one day, an expanded default row being stored as an explicit one; null if none. */
    private JsonObject stockRow(String coll, String key, String id, String day) {
        for (JsonObject o : where(coll, key, id)) {
            if (s(o, "use_date").equals(day)) return o;
        }
        for (JsonObject o : dayRows(coll, key, id)) {
            if (s(o, "use_date").equals(day)) {
                collection(coll).add(o);
                return o;
            }
        }
        return null;
    }

    private static int stock(JsonObject row) {
        return toInt(s(row, "stock"));
    }

    private JsonObject dayStockReply(String coll, String key, String id) {
        JsonArray out = new JsonArray();
        for (JsonObject o : dayRows(coll, key, id)) {
            out.add(obj("use_date", s(o, "use_date"), "sale_price", s(o, "sale_price"), "stock", stock(o)));
        }
        if (out.size() == 0) throw fail("暂无可售日期");
        return ok("查询成功", out);
    }

    private void restoreStock(JsonObject order) {
        int num = toInt(s(order, "num"));
        for (JsonElement night : arr(order, "nights")) {
            JsonObject row = stockRow("goods_day_stock", "goods_id", s(order, "goods_id"), night.getAsString());
            if (row != null) row.addProperty("stock", stock(row) + num);
        }
        if (!s(order, "use_date").isEmpty()) {
            JsonObject row = stockRow("ticket_day_stock", "ticket_id", s(order, "ticket_id"), s(order, "use_date"));
            if (row != null) row.addProperty("stock", stock(row) + num);
        }
    }

    // ------------------------------------------------------------------ interfaces

    private void on(String path, char sess, Api api) {
        routes.put(path, new Route(sess, api));
    }

    private void routes() {
        // --- home and menu content
        on("phone_index/index.do", 'P', r -> {
            JsonArray ads = new JsonArray();
            for (JsonObject a : where("adverts", "advert_category", cfg("home_advert_category", "1"))) {
                ads.add(obj("path", s(a, "album")));
            }
            JsonArray acs = new JsonArray();
            List<JsonObject> news = newsOf("1");
            for (int i = 0; i < Math.min(news.size(), Integer.parseInt(cfg("home_ac_size", "5"))); i++) {
                acs.add(pick(news.get(i), "cover", "title", "content", "url"));
            }
            TreeSet<Integer> more = new TreeSet<>();
            for (JsonObject a : where("attractions", o -> MORE_TYPES.contains(s(o, "ptype")))) more.add(toInt(s(a, "ptype")));
            JsonArray guide = new JsonArray();
            for (Integer t : more) guide.add("" + t);
            return ok("查询成功", obj("ad_list", ads, "ac_list", acs, "app_guide_more", guide));
        });
        on("phone_index/appMenu.do", 'P', r -> ok("查询成功", collection("menus").deepCopy()));
        on("phone_index/parkInfo.do", 'P', r -> {
            JsonObject park = one("parks", "park_id", r.need("queryPrakId"), "景区");
            JsonObject info = park.getAsJsonObject("info").deepCopy();
            info.addProperty("score", score("park_id", s(park, "park_id"))[0]);
            return ok("查询成功", obj("info", info, "pics", arr(park, "pics"), "sys_url", s(park, "sys_url")));
        });
        String[][] newsPaths = {{"1", "phone_index/queryACMsg.do"}, {"2", "phone_index/queryList.do"},
                {"3", "phone_index/queryTrafficMsg.do"}};
        for (String[] np : newsPaths) {
            on(np[1], 'P', r -> {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject n : newsOf(np[0])) rows.add(pick(n, "id", "cover", "title", "content", "time", "view_cnt", "url"));
                return ok("查询成功", listOf(page(rows, r)));
            });
        }
        on("phone_index/queryRecommend.do", 'P', r -> ok("查询成功", listOf(page(where("recommends", o -> true), r))));
        on("phone_visit_times/queryTimes", 'P', r -> {
            JsonObject n = one("news", "id", r.need("id"), "资讯");
            n.addProperty("view_cnt", "" + (toInt(s(n, "view_cnt")) + 1));
            return ok("查询成功", pick(n, "id", "view_cnt"));
        });
        on("phone_knowledge/queryCategory.do", 'P', r -> ok("查询成功", db.getAsJsonObject("knowledge_categories").deepCopy()));
        on("phone_knowledge/queryKnowledge.do", 'P', r -> {
            String type = r.need("type"), sType = r.opt("s_type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject k : where("knowledge", o -> s(o, "type").equals(type) && (sType.isEmpty() || s(o, "s_type").equals(sType)))) {
                rows.add(pick(k, "id", "cover", "title", "en_title"));
            }
            return ok("查询成功", listOf(page(rows, r)));
        });
        on("phone_knowledge/knowledgeInfo.do", 'P', r -> ok("查询成功", pick(one("knowledge", "id", r.need("id"), "内容"),
                "cover", "title", "en_title", "type4", "alias", "latin_title", "content")));
        on("phone_question/queryQuestion.do", 'P', r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject q : where("questionnaires", o -> true)) {
                JsonObject row = pick(q, "qn_id", "title", "time");
                row.addProperty("partin_cnt", "" + where("answers", "qn_id", s(q, "qn_id")).size());
                rows.add(row);
            }
            return ok("查询成功", listOf(page(rows, r)));
        });
        on("phone_question/questionInfo.do", 'P', r -> ok("查询成功", arr(one("questionnaires", "qn_id", r.need("qn_id"), "问卷"), "questions")));
        on("phone_question/saveAnswer.do", 'O', r -> {
            JsonObject qn = one("questionnaires", "qn_id", r.need("qn_id"), "问卷");
            JsonArray list;
            try {
                list = JsonParser.parseString(r.need("list")).getAsJsonArray();
                for (JsonElement e : list) {
                    String sid = s(e.getAsJsonObject(), "sid");
                    boolean known = false;
                    for (JsonElement q : arr(qn, "questions")) known |= s(q.getAsJsonObject(), "sid").equals(sid);
                    if (!known) throw fail("参数错误:list");
                }
            } catch (RuntimeException e) {
                throw fail("参数错误:list");
            }
            collection("answers").add(obj("qn_id", s(qn, "qn_id"), "owner", r.phone(), "time", now(), "list", list));
            return ok("提交成功", null);
        });
        on("phone_complaint/queryComplaintType.do", 'P', r -> ok("查询成功", collection("complaint_types").deepCopy()));
        on("phone_complaint/saveComplaint.do", 'O', r -> {
            JsonObject t = one("complaint_types", "type_code", r.opt("type_code"), "投诉类型");
            collection("complaints").add(obj("type_code", s(t, "type_code"), "type_name", s(t, "type_name"),
                    "owner", r.phone(), "time", now()));
            return ok("提交成功", new JsonArray());
        });
        on("phone_passengerFlow/monitor.do", 'P', r -> ok("查询成功", db.get("tour_flow").deepCopy()));
        on("phone_evn/selSyncEnvId", 'P', r -> {
            JsonObject env = one("env", "id", r.need("id"), "环境数据").deepCopy();
            env.remove("id");
            return ok("查询成功", env);
        });
        on("phone_guide/queryAttractions.do", 'P', r -> {
            JsonArray shops = new JsonArray();
            for (JsonObject sh : where("shops", o -> true)) shops.add(pick(sh, "shop_id", "shop_type", "shop_name", "addr", "lat", "lng"));
            return ok("查询成功", obj("attractions", collection("attractions").deepCopy(), "shops", shops));
        });
        on("phone_tourist_advert/advertList.do", 'P', r -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : where("adverts", "advert_category", r.need("advert_category"))) {
                list.add(pick(a, "album", "refer_type", "refer_code"));
            }
            return ok("查询成功", listOf(list));
        });

        // --- shops, goods, comments, tickets
        on("phone_tourist_shop/shopList", 'P', r -> {
            String type = r.need("shop_type"), tag = r.opt("tag");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sh : where("shops", o -> s(o, "shop_type").equals(type) && (tag.isEmpty() || s(o, "tag_code").equals(tag)))) {
                JsonObject row = pick(sh, "shop_id", "shop_name", "thumb_url", "tag", "sale_total", "avg_price", "is_top", "lat", "lng");
                BigDecimal min = null;
                for (JsonObject g : where("goods", "shop_id", s(sh, "shop_id"))) {
                    BigDecimal p = dec(s(g, "sale_price"));
                    if (min == null || p.compareTo(min) < 0) min = p;
                }
                row.addProperty("min_price", min == null ? "0" : money(min));
                rows.add(row);
            }
            Comparator<JsonObject> order = null;
            String dir = null;
            if (r.has("is_top")) {
                order = Comparator.comparing((JsonObject o) -> toInt(s(o, "is_top")) == 1 ? 0 : 1);
            } else if (r.has("orderDis")) {
                JsonObject info = one("parks", "park_id", String.valueOf(r.h.getFirst("park_id")), "景区").getAsJsonObject("info");
                double lat = dec(s(info, "lat")).doubleValue(), lng = dec(s(info, "lng")).doubleValue();
                order = Comparator.comparingDouble(o -> distance(lat, lng, dec(s(o, "lat")).doubleValue(), dec(s(o, "lng")).doubleValue()));
                dir = r.opt("orderDis");
            } else if (r.has("orderPrice")) {
                order = Comparator.comparing((JsonObject o) -> dec(s(o, "min_price")));
                dir = r.opt("orderPrice");
            } else if (r.has("orderAmount")) {
                order = Comparator.comparing((JsonObject o) -> dec(s(o, "sale_total")));
                dir = r.opt("orderAmount");
            }
            if (order != null) rows.sort("false".equals(dir) ? order.reversed() : order);
            return ok("查询成功", listOf(page(rows, r)));
        });
        on("phone_tourist_shop/shopDetail.do", 'P', r -> {
            JsonObject sh = one("shops", "shop_id", r.need("shop_id"), "商家");
            JsonObject info = pick(sh, "shop_id", "shop_type", "shop_name", "facade_url", "biz_time", "addr", "lat", "lng",
                    "contact_tel", "introduce", "url", "avg_price");
            info.add("pics", arr(sh, "pics"));
            String[] sc = score("shop_id", s(sh, "shop_id"));
            info.addProperty("avg_score", sc[0]);
            info.addProperty("commentCount", sc[1]);
            return ok("查询成功", obj("shop_info", info));
        });
        on("phone_tourist_goods/ShopGoodsList.do", 'P', r -> {
            String type = r.need("type"), shop = r.opt("shop_id");
            JsonArray list = new JsonArray();
            for (JsonObject g : where("goods", o -> s(o, "type").equals(type) && (shop.isEmpty() || s(o, "shop_id").equals(shop)))) {
                list.add(pick(g, "goods_id", "thumb", "title", "sub_title", "facade_price", "sale_price", "sale_count"));
            }
            return ok("查询成功", listOf(list));
        });
        on("phone_tourist_goods/Goodsdetail.do", 'P', r -> {
            JsonObject g = one("goods", "goods_id", r.need("goods_id"), "商品");
            JsonObject info = pick(g, "goods_id", "thumb", "title", "sub_title", "sale_price", "facade_price", "sale_count", "content");
            info.addProperty("take_type", s(g, "take_type"));
            info.add("ruleList", arr(g, "ruleList"));
            String[] sc = score("goods_id", s(g, "goods_id"));
            info.addProperty("star", sc[0]);
            info.addProperty("commentCount", sc[1]);
            return ok("查询成功", obj("goods_info", info));
        });
        on("phone_tourist_goods/GoodsDayStock", 'P', r ->
                dayStockReply("goods_day_stock", "goods_id", s(one("goods", "goods_id", r.need("goods_id"), "商品"), "goods_id")));
        on("phone_tourist_ticket/ticketDayStock", 'P', r ->
                dayStockReply("ticket_day_stock", "ticket_id", s(one("tickets", "ticket_id", r.need("ticket_id"), "门票"), "ticket_id")));
        on("phone_tourist_comment/commentList.do", 'P', r -> {
            String key = r.has("goods_id") ? "goods_id" : r.has("shop_id") ? "shop_id" : "park_id";
            String id = r.has(key) ? r.opt(key) : String.valueOf(r.h.getFirst("park_id"));
            boolean withImgs = "1".equals(r.opt("img_px"));
            List<JsonObject> rows = where("comments", o -> s(o, key).equals(id) && (!withImgs || arr(o, "imgs").size() > 0));
            if (withImgs || "1".equals(r.opt("createtime_px"))) {
                rows.sort(Comparator.comparing((JsonObject o) -> s(o, "create_time")).reversed());
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : rows) out.add(pick(c, "nickname", "content", "score", "create_time"));
            return ok("查询成功", listOf(page(out, r)));
        });
        on("phone_tourist_ticket/parkDetail.do", 'P', r -> {
            JsonObject park = one("parks", "park_id", String.valueOf(r.h.getFirst("park_id")), "景区");
            JsonObject info = park.getAsJsonObject("info");
            JsonArray pics = new JsonArray();
            for (JsonElement p : arr(park, "pics")) pics.add(obj("path", s(park, "sys_url") + p.getAsString()));
            JsonArray tickets = new JsonArray();
            for (JsonObject t : where("tickets", "park_id", s(park, "park_id"))) {
                JsonObject c = t.deepCopy();
                c.remove("park_id");
                tickets.add(c);
            }
            String[] sc = score("park_id", s(park, "park_id"));
            return ok("查询成功", obj("park", obj("park_id", s(park, "park_id"), "park_name", s(info, "name"),
                    "album", s(park, "album"), "time1", s(park, "time1"), "time2", s(park, "time2"),
                    "address", s(info, "addr"), "phone", s(info, "tel"), "url", s(info, "url"),
                    "lat", dec(s(info, "lat")), "lng", dec(s(info, "lng")), "avg_score", sc[0], "commentCount", sc[1],
                    "pics", pics, "ruleList", arr(park, "ruleList"), "ticketList", tickets)));
        });

        // --- specialty pickup and shipping
        on("phone_tourist_login/doGoodnativePicks", 'P', r -> {
            String goods = r.need("goods_id");
            JsonArray list = new JsonArray();
            for (JsonObject p : where("pick_points", o -> s(o, "goods_id").equals(goods) && toInt(s(o, "isdel")) == 0)) list.add(p.deepCopy());
            return ok("查询成功", obj("pickList", list));
        });
        on("phone_tourist_login/GoodsnativeOrder", 'P', r -> {
            JsonObject g = one("goods", "goods_id", r.need("goods_id"), "商品");
            boolean express = Arrays.asList(s(g, "take_type").split(",")).contains("3");
            return ok("查询成功", obj("shopShipList", express ? collection("ship_methods").deepCopy() : new JsonArray()));
        });
        on("phone_tourist_login/calculateShip", 'P', r -> {
            one("goods", "goods_id", r.need("goods_id"), "商品");
            return ok("查询成功", obj("shipPrice", shipPrice(r.need("shipType"), r.opt("proCode"), r.num("num"))));
        });
        on("phone_tourist_login/queryArea", 'P', r -> ok("查询成功", collection("areas").deepCopy()));

        // --- accounts
        on("phone_tourist_login/sendVerfCode", 'P', r -> {
            String phone = r.opt("phone");
            if (phone.isEmpty()) throw fail("请输入手机号码");
            String code = String.format("%06d", rnd.nextInt(1000000));
            collection("verify_codes").remove(first("verify_codes", o -> s(o, "phone").equals(phone)));
            long ttl = Long.parseLong(cfg("code_ttl_seconds", "600"));
            collection("verify_codes").add(obj("phone", phone, "code", code, "expires", System.currentTimeMillis() / 1000 + ttl));
            lastCodes.put(phone, code);
            System.out.println("verification code for " + phone + ": " + code);
            return ok("验证码发送成功", new JsonObject());
        });
        on("phone_tourist_login/registUser", 'P', r -> {
            String phone = r.opt("phone"), pwd = r.opt("pwd").toLowerCase();
            if (first("users", o -> s(o, "phone").equals(phone)) != null) throw fail("该手机号已注册");
            JsonObject code = checkCode(phone, r.opt("verificationCode"));
            if (pwd.isEmpty() || pwd.equals(md5(""))) throw fail("请输入密码");
            collection("verify_codes").remove(code);
            collection("users").add(obj("phone", phone, "pwd", pwd, "nickname", phone, "create_time", now()));
            return ok("注册成功", new JsonObject());
        });
        on("phone_tourist_login/pwdChange", 'P', r -> {
            String phone = r.opt("phone");
            JsonObject user = one("users", "phone", phone, "用户");
            collection("verify_codes").remove(checkCode(phone, r.opt("verificationCode")));
            user.addProperty("pwd", r.opt("pwd").toLowerCase());
            return ok("修改成功", new JsonObject());
        });
        on("phone_tourist_login/doLogin", 'P', r -> {
            JsonObject user = one("users", "phone", r.opt("phone"), "用户");
            if (!s(user, "pwd").equals(r.opt("pwd").toLowerCase())) throw fail("密码错误");
            byte[] b = new byte[16];
            rnd.nextBytes(b);
            StringBuilder sid = new StringBuilder();
            for (byte x : b) sid.append(String.format("%02x", x));
            collection("sessions").add(obj("session_id", sid.toString(), "phone", s(user, "phone"), "create_time", now()));
            return ok("登录成功", obj("phone", s(user, "phone"), "nickname", s(user, "nickname"), "session_id", sid.toString()));
        });

        // --- addresses
        on("phone_tourist_login/userAddrList", 'R', r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : where("addresses", "owner", r.phone())) {
                JsonObject o = pick(a, "code", "name", "phone", "addr", "province_name", "city_name", "area_name");
                for (String k : new String[]{"province_id", "city_id", "area_id", "is_def"}) o.addProperty(k, toInt(s(a, k)));
                out.add(o);
            }
            return ok("查询成功", out);
        });
        on("phone_tourist_login/userAddrAdd", 'R', r -> {
            String[][] required = {{"name", "请输入收货人姓名"}, {"phone", "请输入收货人手机"}, {"addr", "请输入收货地址"},
                    {"province_id", "请选择省市区"}};
            for (String[] q : required) {
                if (r.opt(q[0]).isEmpty()) throw fail(q[1]);
            }
            JsonObject a;
            String info;
            List<JsonObject> mine = where("addresses", "owner", r.phone());
            if (r.has("code")) {
                a = ownAddress(r);
                info = "修改成功";
            } else {
                int max = 0;
                for (JsonObject o : where("addresses", x -> true)) max = Math.max(max, toInt(s(o, "code")));
                a = obj("code", "" + (max + 1), "owner", r.phone(), "is_def", mine.isEmpty() ? 1 : 0);
                collection("addresses").add(a);
                info = "添加成功";
            }
            for (String k : new String[]{"name", "phone", "addr", "province_id", "province_name", "city_id", "city_name", "area_id", "area_name"}) {
                a.addProperty(k, r.opt(k));
            }
            return ok(info, null);
        });
        on("phone_tourist_login/userAddrUpdateDefault", 'R', r -> {
            JsonObject a = ownAddress(r);
            for (JsonObject o : where("addresses", "owner", r.phone())) o.addProperty("is_def", o == a ? 1 : 0);
            return ok("设置成功", null);
        });
        on("phone_tourist_login/userAddrDeleteDefault", 'R', r -> {
            JsonObject a = ownAddress(r);
            collection("addresses").remove(a);
            List<JsonObject> rest = where("addresses", "owner", r.phone());
            if (toInt(s(a, "is_def")) == 1 && !rest.isEmpty()) rest.get(0).addProperty("is_def", 1);
            return ok("删除成功", null);
        });

        // --- orders
        on("phone_tourist_pay/ecOrder.do", 'R', r -> {
            JsonObject order = newOrder(r);
            int num = toInt(s(order, "num"));
            JsonObject g = one("goods", "goods_id", r.need("goods_id"), "商品");
            JsonObject shop = first("shops", o -> s(o, "shop_id").equals(s(g, "shop_id")));
            order.addProperty("shop_name", s(shop, "shop_name"));
            BigDecimal unit = dec(s(g, "sale_price"));
            String subtitle = s(g, "sub_title");
            BigDecimal total;
            String type = s(g, "type");
            if ("2".equals(type)) {
                LocalDate in = date(r.opt("checkin_time")), out = date(r.opt("checkout_time"));
                if (in == null || out == null || in.isBefore(today()) || !out.isAfter(in)) throw fail("请选择入住和离店日期");
                List<JsonObject> rows = new ArrayList<>();
                JsonArray nights = new JsonArray();
                unit = BigDecimal.ZERO;
                for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) {
                    JsonObject row = stockRow("goods_day_stock", "goods_id", s(g, "goods_id"), d.toString());
                    if (row == null || stock(row) < num) throw fail("所选日期房间不足");
                    rows.add(row);
                    nights.add(d.toString());
                    unit = unit.add(dec(s(row, "sale_price")));
                }
                for (JsonObject row : rows) row.addProperty("stock", stock(row) - num);
                order.add("nights", nights);
                subtitle = in + "至" + out + " 共" + nights.size() + "晚";
                total = unit.multiply(BigDecimal.valueOf(num));
            } else if ("3".equals(type)) {
                BigDecimal ship = BigDecimal.ZERO;
                if ("1".equals(r.opt("pickType"))) {
                    if (first("pick_points", o -> s(o, "id").equals(r.opt("pickId")) && s(o, "goods_id").equals(s(g, "goods_id"))
                            && toInt(s(o, "isdel")) == 0) == null) throw fail("请选择自提点");
                } else if ("3".equals(r.opt("pickType"))) {
                    JsonObject addr = first("addresses", o -> s(o, "owner").equals(r.phone()) && s(o, "code").equals(r.opt("addr_code")));
                    if (addr == null) throw fail("请选择收货地址");
                    if (first("ship_methods", o -> s(o, "shipcode").equals(r.opt("shipType"))) == null) throw fail("请选择配送方式");
                    ship = shipPrice(r.opt("shipType"), s(addr, "province_id"), num);
                } else {
                    throw fail("请选择配送方式");
                }
                order.addProperty("ship_price", money(ship));
                total = unit.multiply(BigDecimal.valueOf(num)).add(ship);
            } else {
                total = unit.multiply(BigDecimal.valueOf(num));
            }
            return placeOrder(order, total, obj("icon", s(g, "thumb"), "title", s(g, "title"), "subtitle", subtitle,
                    "num", num, "sale_price", money(unit)));
        });
        on("phone_tourist_pay/ticketOrder.do", 'R', r -> {
            JsonObject order = newOrder(r);
            int num = toInt(s(order, "num"));
            JsonObject t = one("tickets", "ticket_id", r.need("ticket_id"), "门票");
            JsonObject park = first("parks", o -> s(o, "park_id").equals(s(t, "park_id")));
            order.addProperty("shop_name", park == null ? "" : s(park.getAsJsonObject("info"), "name"));
            LocalDate day = date(r.opt("expect_checkin_time"));
            if (day == null || day.isBefore(today())) throw fail("请选择游玩日期");
            JsonObject row = stockRow("ticket_day_stock", "ticket_id", s(t, "ticket_id"), day.toString());
            if (row == null || stock(row) < num) throw fail("所选日期余票不足");
            row.addProperty("stock", stock(row) - num);
            order.addProperty("use_date", day.toString());
            BigDecimal unit = dec(s(arr(t, "priceList").get(0).getAsJsonObject(), "sale_price"));
            return placeOrder(order, unit.multiply(BigDecimal.valueOf(num)), obj("icon", s(t, "cover"), "title", s(t, "title"),
                    "subtitle", "游玩日期 " + day, "num", num, "sale_price", money(unit)));
        });
        on("phone_tourist_order/orderCount.do", 'R', r -> {
            int[] n = new int[5];
            for (JsonObject o : where("orders", "owner", r.phone())) {
                int st = toInt(s(o, "state"));
                if (st >= 0 && st <= 4) n[st]++;
            }
            return ok("查询成功", obj("nopay", n[0] == 0 ? "" : "" + n[0], "nouse", n[1] == 0 ? "" : "" + n[1],
                    "nocomment", n[2] == 0 ? "" : "" + n[2], "refund", n[4] == 0 ? "" : "" + n[4]));
        });
        on("phone_tourist_order/orderList.do", 'R', r -> {
            String state = r.opt("state");
            boolean all = state.isEmpty() || "99".equals(state);
            List<JsonObject> rows = where("orders", o -> s(o, "owner").equals(r.phone()) && (all || s(o, "state").equals(state)));
            Collections.reverse(rows);
            rows.sort(Comparator.comparing((JsonObject o) -> s(o, "create_time")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject o : rows) {
                JsonObject row = pick(o, "order_code", "order_type", "shop_name", "create_time", "total");
                row.addProperty("state", toInt(s(o, "state")));
                row.add("orderDetails", arr(o, "orderDetails"));
                out.add(row);
            }
            return ok("查询成功", obj("small_img", cfg("small_img", ""), "orderArray", out));
        });
        on("phone_tourist_order/cancle_order.do", 'R', r -> {
            JsonObject o = ownOrder(r);
            if (toInt(s(o, "state")) != 0) throw fail("当前订单状态不可取消");
            o.addProperty("state", 99);
            restoreStock(o);
            return ok("取消成功", null);
        });
        on("phone_tourist_order/ask_for_refund", 'R', r -> {
            JsonObject o = ownOrder(r);
            if (toInt(s(o, "state")) != 1) throw fail("当前订单状态不可退款");
            o.addProperty("state", 4);
            o.add("refund", obj("remark", r.opt("remark"), "refund_money", r.opt("refund_money"),
                    "quantity", r.opt("quantity"), "time", now()));
            restoreStock(o);
            return ok("退款成功", null);
        });
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private BigDecimal shipPrice(String shipType, String proCode, int num) {
        JsonObject rule = first("ship_rules", o -> s(o, "shipcode").equals(shipType) && s(o, "province_code").equals(proCode));
        if (rule == null) rule = first("ship_rules", o -> s(o, "shipcode").equals(shipType) && s(o, "province_code").equals("*"));
        if (rule == null) throw fail("该地区暂不支持配送");
        return dec(s(rule, "first_price")).add(dec(s(rule, "extra_price")).multiply(BigDecimal.valueOf(Math.max(0, num - 1))));
    }

    private JsonObject checkCode(String phone, String code) {
        JsonObject v = first("verify_codes", o -> s(o, "phone").equals(phone));
        long now = System.currentTimeMillis() / 1000;
        if (v == null || code.isEmpty() || !s(v, "code").equals(code) || Long.parseLong(s(v, "expires")) < now) {
            throw fail("验证码错误或已过期");
        }
        return v;
    }

    private JsonObject ownAddress(Req r) {
        JsonObject a = first("addresses", o -> s(o, "owner").equals(r.phone()) && s(o, "code").equals(r.opt("code")));
        if (a == null) throw fail("地址不存在");
        return a;
    }

    private JsonObject ownOrder(Req r) {
        JsonObject o = first("orders", x -> s(x, "owner").equals(r.phone()) && s(x, "order_code").equals(r.opt("order_code")));
        if (o == null) throw fail("订单不存在");
        return o;
    }

    /** The checks all submits share; the order keeps every param as sent, then the server's own fields. */
    private JsonObject newOrder(Req r) {
        if (r.opt("buyer").isEmpty()) throw fail("请填写联系人");
        if (r.opt("mobilephone").isEmpty()) throw fail("请填写手机号码");
        int num = r.num("num");
        if (num < 1) throw fail("参数错误:num");
        JsonObject order = new JsonObject();
        for (Map.Entry<String, String> e : r.p.entrySet()) order.addProperty(e.getKey(), e.getValue());
        order.addProperty("owner", r.phone());
        order.addProperty("order_type", r.opt("type"));
        order.addProperty("num", num);
        order.addProperty("client_total", r.opt("totalPrice"));
        return order;
    }

    private JsonObject placeOrder(JsonObject order, BigDecimal total, JsonObject line) {
        String code;
        do {
            code = LocalDateTime.now(zone).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", rnd.nextInt(10000));
        } while (!where("orders", "order_code", code).isEmpty());
        order.addProperty("order_code", code);
        order.addProperty("state", 0);
        order.addProperty("create_time", now());
        order.addProperty("total", money(total));
        JsonArray lines = new JsonArray();
        lines.add(line);
        order.add("orderDetails", lines);
        order.add("refund", JsonNull.INSTANCE);
        collection("orders").add(order);
        JsonObject env = ok("下单成功", new JsonObject());
        env.addProperty("order_code", code);
        return env;
    }
}
