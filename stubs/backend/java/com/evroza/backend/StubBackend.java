/* Stand-in for the app's backend, which can't be had here: its REST API (/v1/...), photo store
 * (/photos/<id>), payment page (/start_pay/<id>), marketer tutorials Atom feed (/feed) and a
 * Neshan-style place search (/search). A JDK HttpServer on 127.0.0.1; data kept in memory, seeded
 * from stubs/backend/seed.json. Error bodies are {"message": "...", "status_code": N}. */
package com.evroza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class StubBackend {
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer server;
    private final JsonObject seed;
    /** Every stored collection by name (users, campaigns, views, ...): lists of JSON objects. */
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    /** Provinces, cities and neighbourhoods by id ({_id, title, slug}) and each one's parent id. */
    private final Map<String, JsonObject> areas = new HashMap<>();
    private final Map<String, String> areaParents = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>(), userTokens = new HashMap<>(), marketerTokens = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final Map<String, String> photoTypes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** For tests: routes ("GET /v1/users/*", as api() matches them) whose answers wait, or fail. */
    private final List<String> held = new ArrayList<>(), failing = new ArrayList<>();
    private int waiting;
    /** The path whose next request is answered late (see answerLate), or null. */
    private volatile String latePath;
    private volatile long lateMillis;

    private StubBackend(int port) throws IOException {
        InputStream in = StubBackend.class.getResourceAsStream("/seed.json");
        if (in == null)
            in = new FileInputStream(System.getProperty("evroza.backend_seed", "stubs/backend/seed.json"));
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (String kind : new String[]{"users", "marketers", "campaigns", "bonuses", "coupons", "departments", "places", "tutorials"})
            for (JsonElement e : seed.getAsJsonArray(kind))
                all(kind).add(e.getAsJsonObject().deepCopy());
        for (JsonElement p : seed.getAsJsonArray("provinces")) {
            addArea(p.getAsJsonObject(), null);
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                addArea(c.getAsJsonObject(), id(p.getAsJsonObject()));
                for (JsonElement n : c.getAsJsonObject().getAsJsonArray("neighborhoods"))
                    addArea(n.getAsJsonObject(), id(c.getAsJsonObject()));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("photos")) {
            JsonObject p = e.getAsJsonObject();
            BufferedImage image = new BufferedImage((int) num(p, "width"), (int) num(p, "height"), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.decode(str(p, "color")));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            photos.put(id(p), png.toByteArray());
            photoTypes.put(id(p), "image/png");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().equals(latePath)) {
                latePath = null;
                try {
                    Thread.sleep(lateMillis);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            handle(ex);
        });
        // A thread for each exchange, so that a held or late one (see hold, answerLate) keeps no
        // other waiting.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts on 127.0.0.1 with a free port. */
    public static StubBackend start() {
        try {
            return new StubBackend(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For the start command: the port is args[0] (default 8080). */
    public static void main(String[] args) throws IOException {
        StubBackend backend = new StubBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + backend.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The newest code sent to a phone (null when none was requested). */
    public synchronized String lastOtp(String phone) {
        return otps.get(phone);
    }

    /** A slow server, for the tests: the next request for path is answered after millis, and later ones overtake it. */
    public void answerLate(String path, long millis) {
        lateMillis = millis;
        latePath = path;
    }

    /** Every request waits, unanswered, until release(). */
    public void hold() {
        hold("*");
    }

    /** Requests to the route wait, unanswered, until release(): a screen can be closed before its answer. */
    public synchronized void hold(String route) {
        held.add(route);
    }

    /** Requests to the route are answered with a 500 (those held too) until release(). */
    public synchronized void fail(String route) {
        failing.add(route);
    }

    /** How many requests are waiting on a hold. */
    public synchronized int waiting() {
        return waiting;
    }

    /** Ends every hold and failure; the held requests are answered. */
    public synchronized void release() {
        held.clear();
        failing.clear();
        notifyAll();
    }

    public void stop() {
        server.stop(0);
    }

    /** What the payment gateway would do on a paid payment: the campaign is published. */
    public synchronized void markPaid(String paymentId) {
        JsonObject c = campaignOfPayment(paymentId);
        if (c == null) throw new IllegalArgumentException("No payment " + paymentId);
        c.getAsJsonObject("payment").addProperty("status", "PAYED");
        c.getAsJsonObject("payment").addProperty("payed_at", now());
        c.addProperty("payment_status", "PAYED");
        c.addProperty("status", "PUBLISHED");
        c.addProperty("published", true);
        c.addProperty("publish_on", now());
    }

    /**
     * A copy of a stored collection, for what the API never answers back: "violation_reports",
     * "invitations", "topups", "views", "users", "campaigns", "marketers", "support_tickets", ...
     */
    public synchronized JsonArray stored(String kind) {
        JsonArray out = new JsonArray();
        for (JsonObject o : all(kind)) out.add(o.deepCopy());
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    /** An error answered as {"message", "status_code"} with the same HTTP status. */
    static class Err extends RuntimeException {
        final int status;

        Err(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        try {
            boolean fails = failing.stream().anyMatch(r::on);
            for (waiting++; held.stream().anyMatch(r::on); ) wait();
            waiting--;
            if (fails) throw new Err(500, "Failed for the test");
            String[] s = r.path.split("/");
            if (r.path.startsWith("/v1/")) {
                send(ex, 200, JSON, api(r).toString().getBytes(StandardCharsets.UTF_8), r.headers);
            } else if (s.length == 3 && s[1].equals("photos") && photos.containsKey(s[2])) {
                send(ex, 200, photoTypes.get(s[2]), photos.get(s[2]), r.headers);
            } else if (s.length == 3 && s[1].equals("start_pay")) {
                send(ex, 200, "text/html; charset=utf-8", payPage(s[2]).getBytes(StandardCharsets.UTF_8), r.headers);
            } else if (r.path.equals("/feed")) {
                send(ex, 200, "application/atom+xml; charset=utf-8", feed().getBytes(StandardCharsets.UTF_8), r.headers);
            } else if (r.path.equals("/search")) {
                send(ex, 200, JSON, search(r).toString().getBytes(StandardCharsets.UTF_8), r.headers);
            } else {
                throw new Err(404, "Not found: " + r.path);
            }
        } catch (Err e) {
            sendError(ex, e.status, e.getMessage());
        } catch (InterruptedException e) {
            throw new IOException(e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendError(ex, 400, "Bad request: " + e.getMessage());
        }
    }

    private void sendError(HttpExchange ex, int status, String message) throws IOException {
        JsonObject body = obj("message", message, "status_code", status);
        send(ex, status, JSON, body.toString().getBytes(StandardCharsets.UTF_8), new HashMap<>());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data, Map<String, String> headers) throws IOException {
        headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }

    /** One request: path, decoded query, body, the signed-in user, and response headers to add. */
    static class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
        List<String> caps;
        String uid;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null)
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0)
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            body = ex.getRequestBody().readAllBytes();
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String q(String name) {
            return query.get(name);
        }

        int qi(String name, int def) {
            return query.containsKey(name) ? Integer.parseInt(query.get(name)) : def;
        }

        /** Matches method and path ("*" is one segment, kept in caps). */
        boolean is(String m, String pattern) {
            if (!method.equals(m)) return false;
            String[] p = pattern.split("/"), s = path.split("/");
            if (p.length != s.length) return false;
            List<String> found = new ArrayList<>();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("*")) found.add(s[i]);
                else if (!p[i].equals(s[i])) return false;
            }
            caps = found;
            return true;
        }

        /** Matches a route, "METHOD /path" in is()'s form, or any request for "*". */
        boolean on(String route) {
            if (route.equals("*")) return true;
            String[] mp = route.split(" ");
            return is(mp[0], mp[1]);
        }

        String p(int i) {
            return caps.get(i);
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) throw new Err(400, "The body must be a JSON object");
            return e.getAsJsonObject();
        }

        /** The parts of a multipart/form-data body. */
        List<Part> multipart() {
            String type = header("Content-Type");
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
            if (!m.find()) throw new Err(400, "Expected a multipart/form-data body");
            byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            List<Part> parts = new ArrayList<>();
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start = skipNewline(body, start);
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int end = next;
                if (end > start && body[end - 1] == '\n') end--;
                if (end > start && body[end - 1] == '\r') end--;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int dataStart = headerEnd + 4;
                if (headerEnd < 0 || headerEnd > end) {
                    headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                    dataStart = headerEnd + 2;
                }
                String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                parts.add(new Part(field(head, "(?:^|[;\\s])name=\"([^\"]*)\""), field(head, "filename=\"([^\"]*)\""),
                        field(head, "(?i)content-type:\\s*([^\\r\\n]+)"), Arrays.copyOfRange(body, dataStart, end)));
                pos = next;
            }
            return parts;
        }

        private static String field(String head, String regex) {
            Matcher m = Pattern.compile(regex).matcher(head);
            return m.find() ? m.group(1).trim() : null;
        }

        private static int skipNewline(byte[] b, int i) {
            if (i < b.length && b[i] == '\r') i++;
            if (i < b.length && b[i] == '\n') i++;
            return i;
        }

        private static int indexOf(byte[] b, byte[] what, int from) {
            outer:
            for (int i = from; i <= b.length - what.length; i++) {
                for (int j = 0; j < what.length; j++)
                    if (b[i + j] != what[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    /** One part of a multipart body; filename is null for a form field. */
    static class Part {
        final String name, filename, type;
        final byte[] data;

        Part(String name, String filename, String type, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.type = type;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- API

    private JsonElement api(Req r) {
        String credentials = System.getProperty("evroza.basic_user", "android") + ":" + System.getProperty("evroza.basic_password", "android");
        if (!("Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8))).equals(r.header("Authorization")))
            throw new Err(401, "Invalid app credentials");
        String token = r.header("user-access-token");
        r.uid = token == null ? null : userTokens.get(token);
        String[] s = r.path.split("/");
        if (s.length > 3 && s[2].equals("users")) {
            if (r.uid == null) throw new Err(401, "Sign in first");
            if (!r.uid.equals(s[3])) throw new Err(403, "This access token belongs to another user");
        }
        String mid = null;
        if (s.length > 3 && (s[2].equals("marketers") || s[2].equals("support_tickets"))) {
            String mt = r.header("marketer-access-token");
            mid = mt == null ? null : marketerTokens.get(mt);
            if (mid == null) throw new Err(401, "Sign in as a marketer first");
            if (s[2].equals("marketers") && !mid.equals(s[3])) throw new Err(403, "This access token belongs to another marketer");
        }

        // Auth
        if (r.is("POST", "/v1/auth/users/request_otp")) {
            String phone = phone(str(r.json(), "phone"));
            // A new code always differs from the one it replaces.
            String otp;
            do otp = String.valueOf(10000 + random.nextInt(90000)); while (otp.equals(otps.get(phone)));
            otps.put(phone, otp);
            System.out.println("SMS to " + phone + ": code " + otp);
            return msg("A code was sent to " + phone);
        }
        if (r.is("POST", "/v1/auth/users/sign_in")) return signIn(r.json());
        if (r.is("POST", "/v1/auth/marketers/sign_up")) {
            JsonObject u = me(r);
            if (marketerOfUser(id(u)) != null) throw new Err(409, "You are already a marketer");
            String parent = str(r.json(), "parent_marketer");
            if (parent != null && !parent.isEmpty()) find("marketers", parent);
            JsonObject m = obj("_id", newId(), "user", id(u), "parent_marketer", parent == null || parent.isEmpty() ? null : parent,
                    "credit", 0, "registration_date", now());
            all("marketers").add(m);
            return marketerOut(m);
        }
        if (r.is("POST", "/v1/auth/marketers/sign_in")) {
            JsonObject m = marketerOfUser(id(me(r)));
            if (m == null) throw new Err(404, "You are not a marketer");
            String t = token();
            marketerTokens.put(t, id(m));
            return obj("access_token", t, "vendor", marketerOut(m));
        }

        // Public
        if (r.is("GET", "/v1/public_info")) return seed.get("public_info");
        if (r.is("GET", "/v1/provinces")) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("provinces")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                if (!"true".equals(r.q("populate_cities"))) p.remove("cities");
                else if (!"true".equals(r.q("populate_neighborhoods")))
                    for (JsonElement c : p.getAsJsonArray("cities")) c.getAsJsonObject().remove("neighborhoods");
                out.add(p);
            }
            return page(r, out, 15);
        }
        if (r.is("GET", "/v1/support_ticket_departments")) return array(all("departments"));
        if (r.is("POST", "/v1/violation_reports")) {
            JsonObject u = me(r), b = r.json();
            JsonObject c = find("campaigns", str(b, "campaign"));
            if (blank(str(b, "description"))) throw new Err(400, "Describe the violation");
            JsonObject report = obj("_id", newId(), "campaign", id(c), "description", str(b, "description"), "user", id(u), "date", now());
            all("violation_reports").add(report);
            return report;
        }
        if (r.is("GET", "/v1/bonuses")) {
            String bonusType = r.q("bonus_type") == null ? "VIEWED_CAMPAIGNS_BONUS" : r.q("bonus_type");
            List<JsonObject> out = all("bonuses").stream()
                    .filter(b -> bonusType.equals(str(b, "bonus_type")))
                    .filter(b -> r.q("type") == null || r.q("type").equals(str(b.getAsJsonObject("prize"), "type")))
                    .sorted(Comparator.comparingLong(b -> num(b, "viewed_campaigns_count") + num(b, "club_score")))
                    .collect(Collectors.toList());
            return array(out);
        }
        if (r.is("GET", "/v1/bonuses/*")) return find("bonuses", r.p(0));
        if (r.is("GET", "/v1/campaigns/*")) {
            JsonObject c = find("campaigns", r.p(0));
            if (!bool(c, "published") && !str(c, "user").equals(r.uid)) throw new Err(404, "No campaign " + r.p(0));
            return campaignOut(c);
        }
        if (r.is("POST", "/v1/campaigns/poster/banner/views")) return bannerViews(me(r), r.json());
        if (r.is("POST", "/v1/campaigns/poster/*/views")) return smartView(me(r), find("campaigns", r.p(0)), r.json());
        if (r.is("POST", "/v1/support_tickets/*/answers")) {
            JsonObject t = ticket(mid, r.p(0));
            String content = str(r.json(), "content");
            if (blank(content)) throw new Err(400, "Write an answer");
            JsonObject answer = obj("sent_by", "MARKETER", "content", content, "date", now());
            t.getAsJsonArray("answers").add(answer);
            return answer;
        }

        // The signed-in user
        if (r.is("GET", "/v1/users/*")) return userOut(me(r));
        if (r.is("PATCH", "/v1/users/*")) return updateProfile(me(r), r.multipart());
        if (r.is("PATCH", "/v1/users/*/id_card")) return updateIdCard(me(r), r.multipart());
        if (r.is("POST", "/v1/users/*/bonuses")) return receiveBonus(me(r), find("bonuses", str(r.json(), "bonus_id")));
        if (r.is("GET", "/v1/users/*/campaigns")) {
            List<JsonObject> mine = all("campaigns").stream().filter(c -> r.uid.equals(str(c, "user")))
                    .sorted(Comparator.comparing((JsonObject c) -> str(c, "date")).reversed())
                    .map(this::campaignOut).collect(Collectors.toList());
            return page(r, mine, 15);
        }
        if (r.is("POST", "/v1/users/*/campaigns")) return createCampaign(me(r), r.json());
        if (r.is("GET", "/v1/users/*/campaigns/*")) return campaignOut(myCampaign(r, r.p(1)));
        if (r.is("PATCH", "/v1/users/*/campaigns/*")) {
            JsonObject c = editable(myCampaign(r, r.p(1))), b = r.json();
            if (b.has("name")) {
                if (blank(str(b, "name"))) throw new Err(400, "Name the campaign");
                c.addProperty("name", str(b, "name").trim());
            }
            if (b.has("view_count")) {
                if (c.has("payment")) throw new Err(409, "The payment is created; the view count can't change");
                long viewCount = num(b, "view_count");
                if (viewCount <= 0) throw new Err(400, "The view count must be more than 0");
                c.addProperty("view_count", viewCount);
                c.addProperty("total_price", viewCount * num(c, "each_view_price"));
            }
            return campaignOut(c);
        }
        if (r.is("DELETE", "/v1/users/*/campaigns/*")) {
            all("campaigns").remove(editable(myCampaign(r, r.p(1))));
            all("favorites").removeIf(f -> r.p(1).equals(str(f, "campaign")));
            return msg("Campaign deleted");
        }
        if (r.is("PATCH", "/v1/users/*/campaigns/*/*/targets")) {
            JsonObject c = editable(myCampaign(r, r.p(1)));
            if (!r.p(2).equals(str(c, "category").toLowerCase())) throw new Err(400, "This campaign is " + str(c, "category"));
            c.getAsJsonObject(r.p(2)).add("targets", targets(r.json()));
            return campaignOut(c);
        }
        if (r.is("PATCH", "/v1/users/*/campaigns/*/banner")) {
            JsonObject c = editable(banner(myCampaign(r, r.p(1)))), b = r.json();
            if (blank(str(b, "title")) || blank(str(b, "description"))) throw new Err(400, "Title and description are required");
            JsonObject old = c.getAsJsonObject("banner").getAsJsonObject("action");
            c.getAsJsonObject("banner").add("action", obj("title", str(b, "title"), "description", str(b, "description"),
                    "button_text", str(b, "button_text"), "link", str(b, "link"), "logo", old == null ? null : old.get("logo")));
            return campaignOut(c);
        }
        if (r.is("PATCH", "/v1/users/*/campaigns/*/banner/image")) {
            JsonObject c = editable(banner(myCampaign(r, r.p(1))));
            Part file = r.multipart().stream().filter(p -> "file".equals(p.name) && p.filename != null).findFirst()
                    .orElseThrow(() -> new Err(400, "Send the image as the part \"file\""));
            if (file.type == null || !file.type.startsWith("image/")) throw new Err(400, "The banner must be an image");
            c.getAsJsonObject("banner").add("image", photo(file));
            return campaignOut(c);
        }
        if (r.is("PATCH", "/v1/users/*/campaigns/*/smart")) return updateSmart(editable(myCampaign(r, r.p(1))), r.multipart());
        if (r.is("DELETE", "/v1/users/*/campaigns/*/smart/files/*")) {
            JsonObject c = editable(myCampaign(r, r.p(1)));
            JsonArray files = smart(c).getAsJsonArray("files");
            for (int i = 0; i < files.size(); i++)
                if (r.p(2).equals(id(files.get(i).getAsJsonObject()))) {
                    files.remove(i);
                    photos.remove(r.p(2));
                    return campaignOut(c);
                }
            throw new Err(404, "No file " + r.p(2) + " in this campaign");
        }
        if (r.is("GET", "/v1/users/*/campaigns/*/daily_stats")) return dailyStats(myCampaign(r, r.p(1)), r.qi("per_page", 5));
        if (r.is("POST", "/v1/users/*/campaigns/*/payment")) {
            JsonObject c = editable(myCampaign(r, r.p(1)));
            if (c.has("payment")) throw new Err(409, "The payment is already created");
            if (num(c, "view_count") <= 0) throw new Err(400, "Set a view count first");
            long amount = num(c, "view_count") * num(c, "each_view_price");
            c.add("payment", obj("_id", newId(), "amount", amount, "final_amount", amount, "status", "UNPAID", "_type", "CAMPAIGN",
                    "payment_no", String.valueOf(1000000 + random.nextInt(9000000)), "issue_date", now(), "has_used_coupon_once", false));
            c.addProperty("payment_status", "UNPAID");
            c.addProperty("status", "WAITING_FOR_PAYMENT");
            return campaignOut(c);
        }
        if (r.is("GET", "/v1/users/*/campaigns/*/stats")) return campaignStats(myCampaign(r, r.p(1)));
        if (r.is("PATCH", "/v1/users/*/payments/*")) return applyCoupon(me(r), r.p(1), str(r.json(), "coupon"));
        if (r.is("GET", "/v1/users/*/matching_campaigns")) return matching(r, me(r));
        if (r.is("GET", "/v1/users/*/favorite_campaigns")) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : all("favorites"))
                if (r.uid.equals(str(f, "user")))
                    out.add(0, obj("_id", id(f), "campaign", campaignOut(find("campaigns", str(f, "campaign")))));
            return page(r, out, 15);
        }
        if (r.is("POST", "/v1/users/*/favorite_campaigns")) {
            JsonObject c = find("campaigns", str(r.json(), "campaign_id"));
            if (!bool(c, "published")) throw new Err(404, "No campaign " + id(c));
            if (all("favorites").stream().anyMatch(f -> r.uid.equals(str(f, "user")) && id(c).equals(str(f, "campaign"))))
                throw new Err(409, "This campaign is already saved");
            JsonObject f = obj("_id", newId(), "user", r.uid, "campaign", id(c), "date", now());
            all("favorites").add(f);
            return obj("_id", id(f), "campaign", campaignOut(c));
        }
        if (r.is("DELETE", "/v1/users/*/favorite_campaigns/*")) {
            JsonObject f = find("favorites", r.p(1));
            if (!r.uid.equals(str(f, "user"))) throw new Err(404, "No favorites item " + r.p(1));
            all("favorites").remove(f);
            return msg("Removed from saved campaigns");
        }
        if (r.is("GET", "/v1/users/*/stats")) {
            String is = r.q("is");
            if (!"VIEWED_CAMPAIGNS".equals(is) && !"REVENUE".equals(is)) throw new Err(400, "is must be VIEWED_CAMPAIGNS or REVENUE");
            List<JsonObject> events = all("views").stream()
                    .filter(v -> r.uid.equals(str(v, "user")) && "SMART".equals(str(v, "category")))
                    .map(v -> obj("time", v.get("time"), "amount", is.equals("REVENUE") ? num(v, "revenue") : num(v, "count")))
                    .collect(Collectors.toList());
            return series(r.q("type"), is, events);
        }
        if (r.is("GET", "/v1/users/*/deposit_requests")) return page(r, deposits(r.uid), 15);
        if (r.is("POST", "/v1/users/*/deposit_requests")) return deposit(me(r), num(r.json(), "amount"));
        if (r.is("POST", "/v1/users/*/invitations")) {
            String phone = phone(str(r.json(), "phone"));
            if (userByPhone(phone) != null) throw new Err(409, phone + " already uses the app");
            // Inviting a friend again (the app lists every contact who is not a user) sends the SMS anew.
            for (JsonObject i : all("invitations"))
                if (r.uid.equals(str(i, "user")) && phone.equals(str(i, "phone"))) {
                    i.addProperty("issue_date", now());
                    return i;
                }
            JsonObject invitation = obj("phone", phone, "issue_date", now(), "user", r.uid, "joined", false);
            all("invitations").add(invitation);
            return invitation;
        }
        if (r.is("POST", "/v1/users/*/invitations/non_poster_contacts")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.json().getAsJsonArray("phones"))
                if (userByPhone(e.getAsString().replace(" ", "")) == null) out.add(e.getAsString());
            return obj("phones", out);
        }
        if (r.is("POST", "/v1/users/*/secondary_services/topup")) {
            JsonObject u = me(r), b = r.json();
            String phone = phone(str(b, "phone"));
            long amount = num(b, "amount");
            if (amount != 1000 && amount != 2000 && amount != 5000 && amount != 10000 && amount != 20000)
                throw new Err(400, "The amount must be 1000, 2000, 5000, 10000 or 20000");
            if (amount > num(u, "credit")) throw new Err(400, "Your credit is too low");
            u.addProperty("credit", num(u, "credit") - amount);
            all("topups").add(obj("user", id(u), "phone", phone, "operator", isp(phone).toUpperCase(), "amount", amount, "date", now()));
            return obj("message", "Top-up done", "credit", num(u, "credit"));
        }

        // The signed-in marketer
        if (r.is("GET", "/v1/marketers/*")) return marketerOut(find("marketers", mid));
        if (r.is("GET", "/v1/marketers/*/sub_users")) {
            String m = mid;
            return array(all("users").stream().filter(u -> m.equals(str(u, "marketer"))).map(this::userOut).collect(Collectors.toList()));
        }
        if (r.is("GET", "/v1/marketers/*/sub_marketers")) {
            String m = mid;
            return array(all("marketers").stream().filter(x -> m.equals(str(x, "parent_marketer")))
                    .map(x -> userOut(find("users", str(x, "user")))).collect(Collectors.toList()));
        }
        if (r.is("GET", "/v1/marketers/*/stats")) {
            String is = r.q("is"), m = mid;
            if (!"TOTAL_REVENUE".equals(is) && !"SUB_USERS_REVENUE".equals(is) && !"SUB_MARKETERS_REVENUE".equals(is))
                throw new Err(400, "is must be TOTAL_REVENUE, SUB_USERS_REVENUE or SUB_MARKETERS_REVENUE");
            List<JsonObject> events = all("marketer_revenue").stream()
                    .filter(e -> m.equals(str(e, "marketer")) && (is.equals("TOTAL_REVENUE") || is.equals(str(e, "kind"))))
                    .collect(Collectors.toList());
            return series(r.q("type"), is, events);
        }
        if (r.is("GET", "/v1/marketers/*/deposit_requests")) return page(r, deposits(mid), 15);
        if (r.is("POST", "/v1/marketers/*/deposit_requests")) return deposit(find("marketers", mid), num(r.json(), "amount"));
        if (r.is("GET", "/v1/marketers/*/support_tickets")) {
            String m = mid;
            List<JsonObject> out = all("support_tickets").stream().filter(t -> m.equals(str(t, "marketer"))).collect(Collectors.toList());
            Collections.reverse(out);
            return array(out);
        }
        if (r.is("POST", "/v1/marketers/*/support_tickets")) {
            JsonObject b = r.json();
            if (blank(str(b, "title")) || blank(str(b, "content"))) throw new Err(400, "Title and content are required");
            String priority = str(b, "priority");
            if (!"LOW".equals(priority) && !"MEDIUM".equals(priority) && !"HIGH".equals(priority))
                throw new Err(400, "priority must be LOW, MEDIUM or HIGH");
            JsonObject t = obj("_id", newId(), "marketer", mid, "title", str(b, "title"), "content", str(b, "content"), "priority", priority,
                    "for", find("departments", str(b, "for")), "status", "OPEN", "closed", false, "date", now(), "answers", new JsonArray());
            all("support_tickets").add(t);
            return t;
        }
        if (r.is("GET", "/v1/marketers/*/support_tickets/*")) return ticket(mid, r.p(1));

        throw new Err(404, "No such endpoint: " + r.method + " " + r.path);
    }

    // ---------------------------------------------------------------- auth and users

    private JsonObject signIn(JsonObject b) {
        String phone = phone(str(b, "phone"));
        String sent = otps.get(phone);
        if (sent == null) throw new Err(404, "No code was requested for " + phone);
        if (!sent.equals(str(b, "otp"))) throw new Err(409, "The code is wrong or no longer valid");
        JsonObject u = userByPhone(phone);
        if (u == null) {
            u = obj("_id", newId(), "phone", phone, "credit", 0, "viewed_campaigns_count", 0, "club_score", 0,
                    "received_bonuses", new JsonArray(), "has_received_profile_completion_bonus", false, "icn_confirmed", false, "created_at", now());
            all("users").add(u);
            for (JsonObject invitation : all("invitations"))
                if (phone.equals(str(invitation, "phone")) && !bool(invitation, "joined")) {
                    invitation.addProperty("joined", true);
                    JsonObject inviter = find("users", str(invitation, "user"));
                    inviter.addProperty("club_score", num(inviter, "club_score") + num(settings(), "invitation_club_score"));
                }
        }
        String t = token();
        userTokens.put(t, id(u));
        return obj("access_token", t, "user_id", id(u), "is_vendor", marketerOfUser(id(u)) != null);
    }

    private JsonObject me(Req r) {
        if (r.uid == null) throw new Err(401, "Sign in first");
        return find("users", r.uid);
    }

    private JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        for (String k : new String[]{"province", "city", "neighborhood"})
            if (str(u, k) != null) o.add(k, areas.get(str(u, k)));
        o.addProperty("is_vendor", marketerOfUser(id(u)) != null);
        return o;
    }

    private JsonObject updateProfile(JsonObject u, List<Part> parts) {
        Map<String, String> f = new HashMap<>();
        for (Part p : parts) {
            if (p.filename == null) f.put(p.name, p.text());
            else if (p.name.equals("avatar")) u.add("avatar", photo(p));
        }
        if (f.containsKey("marketer")) {
            JsonObject m = find("marketers", f.get("marketer").trim());
            if (str(u, "marketer") != null) throw new Err(409, "Your marketer is already set");
            if (id(u).equals(str(m, "user"))) throw new Err(400, "You can't be your own marketer");
            u.addProperty("marketer", id(m));
        }
        if (f.containsKey("name")) u.addProperty("name", f.get("name").trim());
        if (f.containsKey("gender")) {
            String g = f.get("gender");
            if (!g.equals("MALE") && !g.equals("FEMALE")) throw new Err(400, "gender must be MALE or FEMALE");
            if (str(u, "gender") != null && !g.equals(str(u, "gender"))) throw new Err(409, "The gender can't be changed once set");
            u.addProperty("gender", g);
        }
        if (f.containsKey("birthday")) {
            JsonObject b = JsonParser.parseString(f.get("birthday")).getAsJsonObject();
            long year = num(b, "year"), month = num(b, "month"), day = num(b, "day");
            if (year < 1300 || year > jalaliYear() || month < 1 || month > 12 || day < 1 || day > (month <= 6 ? 31 : 30))
                throw new Err(400, "The birthday is not a valid date");
            u.add("birthday", obj("year", year, "month", month, "day", day));
        }
        String[] levels = {"province", "city", "neighborhood"};
        for (int i = 0; i < levels.length; i++)
            if (f.containsKey(levels[i])) {
                String areaId = f.get(levels[i]);
                if (!areas.containsKey(areaId)) throw new Err(404, "No " + levels[i] + " " + areaId);
                u.addProperty(levels[i], areaId);
            }
        for (int i = 1; i < levels.length; i++)
            if (str(u, levels[i]) != null && !areaParents.get(str(u, levels[i])).equals(str(u, levels[i - 1])))
                throw new Err(400, "The " + levels[i] + " is not in the " + levels[i - 1]);
        if ("true".equals(f.get("receive_profile_completion_bonus")) && !bool(u, "has_received_profile_completion_bonus")) {
            for (String k : new String[]{"gender", "birthday", "province", "city", "neighborhood"})
                if (!u.has(k) || u.get(k).isJsonNull()) throw new Err(400, "Complete your profile to receive the bonus");
            long bonus = num(seed.getAsJsonObject("public_info").getAsJsonObject("public_info"), "profile_completion_bonus");
            u.addProperty("credit", num(u, "credit") + bonus);
            u.addProperty("has_received_profile_completion_bonus", true);
        }
        return userOut(u);
    }

    /** Sheba (24 digits) and national id (10 digits); confirmed once both and the photo are in. */
    private JsonObject updateIdCard(JsonObject u, List<Part> parts) {
        if (bool(u, "icn_confirmed")) throw new Err(409, "The identity card is confirmed and can't be changed");
        for (Part p : parts) {
            if (p.filename != null && p.name.equals("id_card")) u.add("id_card", photo(p));
            else if (p.name.equals("sheba")) {
                if (!p.text().matches("\\d{24}")) throw new Err(400, "The sheba must be 24 digits");
                u.addProperty("sheba", p.text());
            } else if (p.name.equals("icn")) {
                if (!p.text().matches("\\d{10}")) throw new Err(400, "The national id must be 10 digits");
                u.addProperty("icn", p.text());
            }
        }
        u.addProperty("icn_confirmed", u.has("sheba") && u.has("icn") && u.has("id_card"));
        return userOut(u);
    }

    private JsonObject receiveBonus(JsonObject u, JsonObject b) {
        JsonArray received = u.getAsJsonArray("received_bonuses");
        for (JsonElement e : received)
            if (e.getAsString().equals(id(b))) throw new Err(409, "You have already received this bonus");
        if ("CLUB_BONUS".equals(str(b, "bonus_type"))) {
            if (num(u, "club_score") < num(b, "club_score")) throw new Err(400, "Your club score is too low for this bonus");
            u.addProperty("club_score", num(u, "club_score") - num(b, "club_score"));
        } else if (num(u, "viewed_campaigns_count") < num(b, "viewed_campaigns_count")) {
            throw new Err(400, "View more campaigns to receive this bonus");
        }
        JsonObject prize = b.getAsJsonObject("prize");
        if ("CREDIT".equals(str(prize, "type"))) u.addProperty("credit", num(u, "credit") + num(prize, "credit"));
        received.add(id(b));
        return userOut(u);
    }

    private JsonObject deposit(JsonObject owner, long amount) {
        if (amount <= 0) throw new Err(400, "The amount must be more than 0");
        if (amount > num(owner, "credit")) throw new Err(400, "Your credit is too low");
        owner.addProperty("credit", num(owner, "credit") - amount);
        JsonObject d = obj("_id", newId(), "owner", id(owner), "amount", amount, "status", "PENDING",
                "reference_id", String.valueOf(100000000 + random.nextInt(900000000)), "created_at", now(), "payed_at", null);
        all("deposit_requests").add(d);
        return d;
    }

    private List<JsonObject> deposits(String owner) {
        List<JsonObject> out = all("deposit_requests").stream().filter(d -> owner.equals(str(d, "owner"))).collect(Collectors.toList());
        Collections.reverse(out);
        return out;
    }

    // ---------------------------------------------------------------- marketers

    private JsonObject marketerOfUser(String uid) {
        return all("marketers").stream().filter(m -> uid.equals(str(m, "user"))).findFirst().orElse(null);
    }

    private JsonObject marketerOut(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.add("user", userOut(find("users", str(m, "user"))));
        JsonArray subUsers = new JsonArray(), subMarketers = new JsonArray();
        all("users").stream().filter(u -> id(m).equals(str(u, "marketer"))).forEach(u -> subUsers.add(id(u)));
        all("marketers").stream().filter(x -> id(m).equals(str(x, "parent_marketer"))).forEach(x -> subMarketers.add(id(x)));
        o.add("sub_users", subUsers);
        o.add("sub_marketers", subMarketers);
        return o;
    }

    /** A viewer's marketer earns a share of the view's revenue, and that marketer's parent a smaller one. */
    private void payMarketers(JsonObject viewer, long revenue) {
        if (str(viewer, "marketer") == null) return;
        JsonObject m = find("marketers", str(viewer, "marketer"));
        long share = revenue * num(settings(), "marketer_share_percent") / 100;
        m.addProperty("credit", num(m, "credit") + share);
        all("marketer_revenue").add(obj("marketer", id(m), "kind", "SUB_USERS_REVENUE", "amount", share, "time", System.currentTimeMillis()));
        if (str(m, "parent_marketer") == null) return;
        JsonObject parent = find("marketers", str(m, "parent_marketer"));
        long parentShare = revenue * num(settings(), "parent_marketer_share_percent") / 100;
        parent.addProperty("credit", num(parent, "credit") + parentShare);
        all("marketer_revenue").add(obj("marketer", id(parent), "kind", "SUB_MARKETERS_REVENUE", "amount", parentShare, "time", System.currentTimeMillis()));
    }

    private JsonObject ticket(String mid, String ticketId) {
        JsonObject t = find("support_tickets", ticketId);
        if (!mid.equals(str(t, "marketer"))) throw new Err(404, "No support ticket " + ticketId);
        return t;
    }

    // ---------------------------------------------------------------- campaigns

    private JsonObject createCampaign(JsonObject u, JsonObject b) {
        String name = str(b, "name"), category = str(b, "category");
        if (blank(name)) throw new Err(400, "Name the campaign");
        if (!"SMART".equals(category) && !"BANNER".equals(category)) throw new Err(400, "category must be SMART or BANNER");
        JsonObject c = obj("_id", newId(), "user", id(u), "name", name.trim(), "category", category, "date", now(), "status", "DRAFT",
                "published", false, "each_view_price", num(settings().getAsJsonObject("each_view_price"), category), "view_count", 0, "total_price", 0);
        c.add(category.toLowerCase(), category.equals("SMART") ? obj("files", new JsonArray()) : new JsonObject());
        all("campaigns").add(c);
        return campaignOut(c);
    }

    private JsonObject myCampaign(Req r, String campaignId) {
        JsonObject c = find("campaigns", campaignId);
        if (!r.uid.equals(str(c, "user"))) throw new Err(404, "No campaign " + campaignId);
        return c;
    }

    private static JsonObject editable(JsonObject c) {
        if (bool(c, "published")) throw new Err(409, "A published campaign can't be changed");
        return c;
    }

    private static JsonObject banner(JsonObject c) {
        if (!"BANNER".equals(str(c, "category"))) throw new Err(400, "This is not a billboard campaign");
        return c;
    }

    private static JsonObject smart(JsonObject c) {
        if (!"SMART".equals(str(c, "category"))) throw new Err(400, "This is not an in-app campaign");
        return c.getAsJsonObject("smart");
    }

    private JsonObject campaignOut(JsonObject c) {
        JsonObject o = c.deepCopy();
        List<JsonObject> views = viewsOf(c);
        o.add("stats", obj("status", str(c, "status"), "total_views", views.stream().mapToLong(v -> num(v, "count")).sum(),
                "unique_views", views.stream().map(v -> str(v, "user")).distinct().count()));
        return o;
    }

    private JsonObject updateSmart(JsonObject c, List<Part> parts) {
        JsonObject s = smart(c);
        for (Part p : parts) {
            if (p.filename != null) {
                if (s.getAsJsonArray("files").size() >= 10) throw new Err(400, "A campaign takes at most 10 files");
                s.getAsJsonArray("files").add(photo(p));
            } else if (p.name.equals("title") || p.name.equals("description")) {
                if (blank(p.text())) throw new Err(400, p.name + " is required");
                s.addProperty(p.name, p.text().trim());
            } else if (p.name.equals("is_product")) {
                s.addProperty("is_product", Boolean.parseBoolean(p.text()));
            } else if (p.name.equals("product") || p.name.equals("_default")) {
                s.add(p.name, JsonParser.parseString(p.text()).getAsJsonObject());
                s.remove(p.name.equals("product") ? "_default" : "product");
            }
        }
        return campaignOut(c);
    }

    private JsonObject targets(JsonObject b) {
        JsonObject age = b.has("age") ? b.getAsJsonObject("age") : obj("min", 0, "max", 0);
        if (num(age, "min") < 0 || num(age, "max") < num(age, "min")) throw new Err(400, "The age range is not valid");
        String gender = str(b, "gender") == null ? "BOTH" : str(b, "gender");
        if (!gender.equals("BOTH") && !gender.equals("MALE") && !gender.equals("FEMALE")) throw new Err(400, "gender must be BOTH, MALE or FEMALE");
        JsonArray neighborhoods = new JsonArray(), locations = new JsonArray();
        if (b.has("neighborhoods"))
            for (JsonElement e : b.getAsJsonArray("neighborhoods")) {
                JsonObject n = areas.get(e.getAsString());
                if (n == null) throw new Err(404, "No neighborhood " + e.getAsString());
                neighborhoods.add(obj("_id", id(n), "title", str(n, "title")));
            }
        if (b.has("locations"))
            for (JsonElement e : b.getAsJsonArray("locations")) {
                JsonObject l = e.getAsJsonObject();
                if (num(l, "radius") < 500) throw new Err(400, "A target circle needs a radius of at least 500 m");
                JsonArray coordinates = new JsonArray();
                coordinates.add(l.get("lng").getAsDouble());
                coordinates.add(l.get("lat").getAsDouble());
                locations.add(obj("center", obj("type", "Point", "coordinates", coordinates), "radius", num(l, "radius")));
            }
        return obj("age", obj("min", num(age, "min"), "max", num(age, "max")), "gender", gender, "neighborhoods", neighborhoods, "locations", locations);
    }

    private JsonObject applyCoupon(JsonObject u, String paymentId, String code) {
        JsonObject c = campaignOfPayment(paymentId);
        if (c == null || !id(u).equals(str(c, "user"))) throw new Err(404, "No payment " + paymentId);
        JsonObject pay = c.getAsJsonObject("payment");
        if ("PAYED".equals(str(pay, "status"))) throw new Err(409, "This payment is already paid");
        if (bool(pay, "has_used_coupon_once")) throw new Err(409, "A coupon was already used on this payment");
        JsonObject coupon = all("coupons").stream().filter(x -> str(x, "code").equalsIgnoreCase(code == null ? "" : code.trim()))
                .findFirst().orElseThrow(() -> new Err(404, "Unknown coupon"));
        if (str(coupon, "bonus") != null && !u.getAsJsonArray("received_bonuses").contains(new JsonPrimitive(str(coupon, "bonus"))))
            throw new Err(403, "This coupon belongs to a bonus you haven't received");
        if (all("used_coupons").stream().anyMatch(x -> str(coupon, "code").equals(str(x, "code")) && id(u).equals(str(x, "user"))))
            throw new Err(409, "You have already used this coupon");
        all("used_coupons").add(obj("code", str(coupon, "code"), "user", id(u), "payment", paymentId));
        pay.addProperty("final_amount", num(pay, "amount") * (100 - num(coupon, "percent")) / 100);
        pay.addProperty("has_used_coupon_once", true);
        pay.add("coupon", obj("code", str(coupon, "code"), "percent", num(coupon, "percent")));
        return campaignOut(c);
    }

    private JsonObject campaignOfPayment(String paymentId) {
        return all("campaigns").stream().filter(c -> c.has("payment") && paymentId.equals(id(c.getAsJsonObject("payment"))))
                .findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- matching and views

    private JsonArray matching(Req r, JsonObject u) {
        if (str(u, "gender") == null || !u.has("birthday"))
            throw new Err(406, "Complete your profile (gender and birthday) to see campaigns");
        boolean banner = "BANNER".equals(r.q("category"));
        Double lat = r.q("lat") == null ? null : Double.valueOf(r.q("lat")), lng = r.q("lng") == null ? null : Double.valueOf(r.q("lng"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all("campaigns")) {
            if (!bool(c, "published") || id(u).equals(str(c, "user")) || !(banner ? "BANNER" : "SMART").equals(str(c, "category"))) continue;
            if (finished(c) || (!banner && viewsOf(c).stream().anyMatch(v -> id(u).equals(str(v, "user"))))) continue;
            JsonObject why = match(c, u, lat, lng, banner);
            if (why == null) continue;
            if (banner) {
                out.add(campaignOut(c));
            } else {
                JsonObject s = c.getAsJsonObject("smart");
                out.add(obj("campaign_id", id(c), "title", str(s, "title"), "description", str(s, "description"), "is_product", bool(s, "is_product"),
                        "each_view_price", num(c, "each_view_price"), "files", s.get("files"), "matching_targets", why));
            }
        }
        return banner ? array(out) : page(r, out, 15);
    }

    /** Which targets the user meets (matching_targets), or null when one is not met. */
    private JsonObject match(JsonObject c, JsonObject u, Double lat, Double lng, boolean banner) {
        JsonObject t = c.getAsJsonObject(str(c, "category").toLowerCase()).getAsJsonObject("targets"), why = new JsonObject();
        if (t == null) return why;
        String gender = str(t, "gender");
        if (gender != null && !gender.equals("BOTH")) {
            if (!gender.equals(str(u, "gender"))) return null;
            why.addProperty("gender", true);
            why.addProperty("for_gender", gender);
        }
        JsonObject age = t.getAsJsonObject("age");
        if (age != null && num(age, "max") > 0) {
            long a = age(u);
            if (a < num(age, "min") || a > num(age, "max")) return null;
            why.addProperty("age", true);
        }
        JsonArray neighborhoods = t.getAsJsonArray("neighborhoods"), locations = t.getAsJsonArray("locations");
        boolean byNeighborhood = neighborhoods != null && neighborhoods.size() > 0, byLocation = locations != null && locations.size() > 0;
        if (byNeighborhood || byLocation) {
            boolean inNeighborhood = byNeighborhood && str(u, "neighborhood") != null
                    && neighborhoods.asList().stream().anyMatch(n -> str(u, "neighborhood").equals(id(n.getAsJsonObject())));
            // Billboard banners with circles are matched on the phone by its geofences.
            boolean inCircle = byLocation && (banner || lat != null && lng != null && circleOf(locations, lat, lng) != null);
            if (!inNeighborhood && !inCircle) return null;
            if (inNeighborhood) why.addProperty("neighborhood", true);
            if (inCircle) why.addProperty("location", true);
        }
        return why;
    }

    private JsonObject smartView(JsonObject u, JsonObject c, JsonObject b) {
        if (!"SMART".equals(str(c, "category")) || !bool(c, "published")) throw new Err(400, "Not a published in-app campaign");
        if (id(u).equals(str(c, "user"))) throw new Err(400, "You can't view your own campaign");
        if (viewsOf(c).stream().anyMatch(v -> id(u).equals(str(v, "user")))) throw new Err(409, "You have already viewed this campaign");
        if (finished(c)) throw new Err(409, "This campaign has reached its view count");
        long price = num(c, "each_view_price");
        recordView(c, u, b, 1, price);
        u.addProperty("viewed_campaigns_count", num(u, "viewed_campaigns_count") + 1);
        u.addProperty("credit", num(u, "credit") + price);
        payMarketers(u, price);
        if (finished(c)) c.addProperty("status", "FINISHED");
        return obj("message", "View recorded", "credit", num(u, "credit"));
    }

    private JsonObject bannerViews(JsonObject u, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (!"BANNER".equals(str(find("campaigns", e.getKey()), "category"))) throw new Err(400, e.getKey() + " is not a billboard campaign");
            if (e.getValue().getAsLong() <= 0) throw new Err(400, "View counts must be more than 0");
        }
        for (Map.Entry<String, JsonElement> e : b.entrySet())
            recordView(find("campaigns", e.getKey()), u, null, e.getValue().getAsLong(), 0);
        return msg("Views recorded");
    }

    private void recordView(JsonObject c, JsonObject u, JsonObject b, long count, long revenue) {
        Long age = u.has("birthday") ? age(u) : null;
        all("views").add(obj("campaign", id(c), "user", id(u), "category", str(c, "category"), "count", count, "revenue", revenue,
                "os", b == null ? null : str(b, "os"), "net_type", b == null ? null : str(b, "net_type"),
                "lat", b == null || str(b, "lat") == null ? null : Double.valueOf(str(b, "lat")),
                "lng", b == null || str(b, "lng") == null ? null : Double.valueOf(str(b, "lng")),
                "gender", str(u, "gender"), "age", age, "neighborhood", str(u, "neighborhood"), "isp", isp(str(u, "phone")),
                "date", now(), "time", System.currentTimeMillis()));
    }

    private List<JsonObject> viewsOf(JsonObject c) {
        return all("views").stream().filter(v -> id(c).equals(str(v, "campaign"))).collect(Collectors.toList());
    }

    private boolean finished(JsonObject c) {
        return viewsOf(c).stream().mapToLong(v -> num(v, "count")).sum() >= num(c, "view_count");
    }

    // ---------------------------------------------------------------- stats

    private JsonArray dailyStats(JsonObject c, int days) {
        ZonedDateTime today = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS);
        List<JsonObject> views = viewsOf(c);
        JsonArray out = new JsonArray();
        for (int i = days - 1; i >= 0; i--) {
            long from = today.minusDays(i).toInstant().toEpochMilli(), to = today.minusDays(i - 1).toInstant().toEpochMilli();
            long count = views.stream().filter(v -> num(v, "time") >= from && num(v, "time") < to).mapToLong(v -> num(v, "count")).sum();
            out.add(obj("date", Instant.ofEpochMilli(from).toString(), "views", count));
        }
        return out;
    }

    private JsonObject campaignStats(JsonObject c) {
        List<JsonObject> views = viewsOf(c);
        JsonObject t = c.getAsJsonObject(str(c, "category").toLowerCase()).getAsJsonObject("targets");
        JsonObject targetAge = t == null ? null : t.getAsJsonObject("age");
        long min = targetAge != null && num(targetAge, "max") > 0 ? num(targetAge, "min") : 10;
        long max = targetAge != null && num(targetAge, "max") > 0 ? num(targetAge, "max") : 70;
        JsonArray ages = new JsonArray();
        for (long from = min; from <= max; from += 10) {
            long a = from, b = Math.min(from + 9, max);
            ages.add(obj("from", a, "to", b, "count", sum(views, v -> v.has("age") && !v.get("age").isJsonNull() && num(v, "age") >= a && num(v, "age") <= b)));
        }
        Map<String, Long> byNeighborhood = new LinkedHashMap<>();
        for (JsonObject v : views)
            if (str(v, "neighborhood") != null) byNeighborhood.merge(str(v, "neighborhood"), num(v, "count"), Long::sum);
        JsonArray neighborhoods = new JsonArray();
        byNeighborhood.forEach((n, count) -> neighborhoods.add(obj("neighborhood", areas.get(n), "count", count)));
        JsonArray locations = new JsonArray();
        if (t != null && t.has("locations"))
            for (JsonElement e : t.getAsJsonArray("locations")) {
                JsonObject l = e.getAsJsonObject();
                JsonArray one = new JsonArray();
                one.add(l);
                locations.add(obj("center", l.get("center"), "radius", num(l, "radius"), "count", sum(views, v -> str(v, "lat") != null
                        && circleOf(one, decimal(v, "lat"), decimal(v, "lng")) != null)));
            }
        return obj("total_views", sum(views, v -> true),
                "age", obj("min", min, "max", max, "delimiter", 10, "values", ages),
                "gender", obj("male", sum(views, v -> "MALE".equals(str(v, "gender"))), "female", sum(views, v -> "FEMALE".equals(str(v, "gender")))),
                "isp", obj("mci", sum(views, v -> "mci".equals(str(v, "isp"))), "mtn", sum(views, v -> "mtn".equals(str(v, "isp"))),
                        "rightel", sum(views, v -> "rightel".equals(str(v, "isp"))), "other", sum(views, v -> "other".equals(str(v, "isp")))),
                "os", obj("android", sum(views, v -> "ANDROID".equals(str(v, "os"))), "ios", sum(views, v -> "IOS".equals(str(v, "os")))),
                "net_type", obj("wifi", sum(views, v -> "WIFI".equals(str(v, "net_type"))), "data", sum(views, v -> "DATA".equals(str(v, "net_type")))),
                "neighborhoods", neighborhoods, "locations", locations);
    }

    private static long sum(List<JsonObject> views, Predicate<JsonObject> which) {
        return views.stream().filter(which).mapToLong(v -> num(v, "count")).sum();
    }

    /**
     * Sums events ({time, amount}) per period: 7 days, 4 weeks, 6 months or 3 years up to today,
     * months and years being those of the Jalali calendar the app labels them by.
     */
    private static JsonArray series(String type, String is, List<JsonObject> events) {
        int n;
        if ("DAILY".equals(type)) n = 7;
        else if ("WEEKLY".equals(type)) n = 4;
        else if ("MONTHLY".equals(type)) n = 6;
        else if ("YEARLY".equals(type)) n = 3;
        else throw new Err(400, "type must be DAILY, WEEKLY, MONTHLY or YEARLY");
        ZonedDateTime today = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS);
        // from[i] starts period i (oldest first); from[n] ends the newest one.
        ZonedDateTime[] from = new ZonedDateTime[n + 1];
        from[n] = today.plusDays(1);
        for (int i = n - 1; i >= 0; i--) {
            ZonedDateTime last = from[i + 1].minusDays(1);
            if (type.equals("DAILY")) from[i] = last;
            else if (type.equals("WEEKLY")) from[i] = last.minusDays(6);
            else from[i] = last.minusDays(jalaliDayOf(last.toLocalDate(), type.equals("YEARLY")) - 1);
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < n; i++) {
            long a = from[i].toInstant().toEpochMilli(), b = from[i + 1].toInstant().toEpochMilli();
            long amount = events.stream().filter(e -> num(e, "time") >= a && num(e, "time") < b).mapToLong(e -> num(e, "amount")).sum();
            out.add(obj("date", from[i].toInstant().toString(), "type", type, "is", is, "amount", amount));
        }
        return out;
    }

    /**
     * The day of the Jalali month (or year) a date falls on, from 1: the arithmetic 33-year cycles,
     * right for the years the app can meet.
     */
    static int jalaliDayOf(LocalDate date, boolean ofYear) {
        int gy = date.getYear(), gy2 = date.getMonthValue() > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + date.getDayOfYear()
                - (date.isLeapYear() && date.getMonthValue() > 2 ? 1 : 0);
        days %= 12053;
        days %= 1461;
        if (days > 365) days = (days - 1) % 365;
        // days is now the 0-based day of the Jalali year: six months of 31 days, then 30-day ones.
        if (ofYear) return days + 1;
        return days < 186 ? days % 31 + 1 : (days - 186) % 30 + 1;
    }

    // ---------------------------------------------------------------- non-API pages

    private String payPage(String paymentId) {
        JsonObject c = campaignOfPayment(paymentId);
        if (c == null) throw new Err(404, "No payment " + paymentId);
        JsonObject pay = c.getAsJsonObject("payment");
        boolean paid = "PAYED".equals(str(pay, "status"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body>"
                + "<h1>Payment " + esc(paymentId) + "</h1><p>Campaign: " + esc(str(c, "name")) + "</p>"
                + "<p>Amount: " + num(pay, "final_amount") + " Toman</p><p>Status: " + (paid ? "paid" : "unpaid") + "</p></body></html>";
    }

    private String feed() {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\">\n")
                .append("<title>Marketer tutorials</title>\n<id>").append(url()).append("/feed</id>\n<updated>")
                .append(all("tutorials").stream().map(t -> str(t, "updated")).max(String::compareTo).orElse(now())).append("</updated>\n");
        for (JsonObject t : all("tutorials"))
            x.append("<entry>\n<title>").append(esc(str(t, "title"))).append("</title>\n<id>").append(esc(str(t, "id")))
                    .append("</id>\n<link rel=\"alternate\" href=\"").append(esc(str(t, "id"))).append("\"/>\n<updated>")
                    .append(str(t, "updated")).append("</updated>\n<author><name>Support</name></author>\n<content type=\"html\">")
                    .append(esc(str(t, "content"))).append("</content>\n</entry>\n");
        return x.append("</feed>\n").toString();
    }

    /** Neshan-style search: places whose title or address holds the term, nearest first. */
    private JsonObject search(Req r) {
        String term = r.q("term");
        if (blank(term)) throw new Err(400, "term is required");
        Double lat = r.q("lat") == null ? null : Double.valueOf(r.q("lat")), lng = r.q("lng") == null ? null : Double.valueOf(r.q("lng"));
        String t = term.trim().toLowerCase();
        List<JsonObject> found = all("places").stream()
                .filter(p -> str(p, "title").toLowerCase().contains(t) || str(p, "address").toLowerCase().contains(t))
                .collect(Collectors.toList());
        if (lat != null && lng != null)
            found.sort(Comparator.comparingDouble(p -> distance(lat, lng, decimal(p.getAsJsonObject("location"), "y"), decimal(p.getAsJsonObject("location"), "x"))));
        return obj("count", found.size(), "items", array(found));
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> all(String kind) {
        return db.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private JsonObject find(String kind, String objectId) {
        for (JsonObject o : all(kind))
            if (id(o).equals(objectId)) return o;
        throw new Err(404, "Unknown id " + objectId + " (" + kind + ")");
    }

    private JsonObject settings() {
        return seed.getAsJsonObject("settings");
    }

    private JsonObject userByPhone(String phone) {
        return all("users").stream().filter(u -> phone.equals(str(u, "phone"))).findFirst().orElse(null);
    }

    private void addArea(JsonObject area, String parent) {
        areas.put(id(area), obj("_id", id(area), "title", str(area, "title"), "slug", str(area, "slug")));
        areaParents.put(id(area), parent);
    }

    /** Pages a list by page and per_page, with the headers page, total-pages and next-page. */
    private JsonArray page(Req r, List<JsonObject> items, int defaultPerPage) {
        int perPage = r.qi("per_page", defaultPerPage), page = r.qi("page", 1);
        if (perPage <= 0 || page <= 0) throw new Err(400, "page and per_page must be more than 0");
        int totalPages = Math.max(1, (items.size() + perPage - 1) / perPage);
        r.headers.put("page", String.valueOf(page));
        r.headers.put("total-pages", String.valueOf(totalPages));
        if (page < totalPages) {
            Map<String, String> next = new LinkedHashMap<>(r.query);
            next.put("page", String.valueOf(page + 1));
            r.headers.put("next-page", url() + r.path + "?" + next.entrySet().stream()
                    .map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                    .collect(Collectors.joining("&")));
        }
        return array(items.subList(Math.min(items.size(), (page - 1) * perPage), Math.min(items.size(), page * perPage)));
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    private JsonObject photo(Part p) {
        String photoId = newId();
        photos.put(photoId, p.data);
        photoTypes.put(photoId, p.type == null ? "application/octet-stream" : p.type);
        // The app shows a "photos" file as an image and any other bucket as a video.
        String bucket = p.type != null && p.type.startsWith("image/") ? "photos" : "videos";
        return obj("_id", photoId, "filename", p.filename, "bucket_name", bucket);
    }

    /** A JSON object from key, value pairs (String, Number, Boolean, JsonElement or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    private static JsonObject msg(String message) {
        return obj("message", message);
    }

    static String id(JsonObject o) {
        return str(o, "_id");
    }

    static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }

    static long num(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? 0 : o.get(k).getAsLong();
    }

    static double decimal(JsonObject o, String k) {
        return o.get(k).getAsDouble();
    }

    static boolean bool(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String phone(String phone) {
        if (phone == null || !phone.matches("09\\d{9}")) throw new Err(400, "The phone number must be 11 digits starting with 09");
        return phone;
    }

    /** The operator by the number's prefix: mci, mtn, rightel or other. */
    static String isp(String phone) {
        int p = phone == null || phone.length() < 4 ? 0 : Integer.parseInt(phone.substring(1, 4));
        if (p >= 910 && p <= 919 || p >= 990 && p <= 994) return "mci";
        if (p == 930 || p == 933 || p >= 935 && p <= 939 || p >= 900 && p <= 905 || p == 941) return "mtn";
        if (p >= 920 && p <= 922) return "rightel";
        return "other";
    }

    /** Roughly the current Jalali year. */
    private static long jalaliYear() {
        return ZonedDateTime.now(ZoneOffset.UTC).getYear() - 621;
    }

    private static long age(JsonObject u) {
        return jalaliYear() - num(u.getAsJsonObject("birthday"), "year");
    }

    /** The first target circle ({center: {coordinates: [lng, lat]}, radius}) holding the point, or null. */
    private static JsonObject circleOf(JsonArray locations, double lat, double lng) {
        for (JsonElement e : locations) {
            JsonObject l = e.getAsJsonObject();
            JsonArray c = l.getAsJsonObject("center").getAsJsonArray("coordinates");
            if (distance(lat, lng, c.get(1).getAsDouble(), c.get(0).getAsDouble()) <= num(l, "radius")) return l;
        }
        return null;
    }

    /** Haversine distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private String newId() {
        return String.format("%024x", new BigInteger(96, random));
    }

    private String token() {
        return String.format("%032x", new BigInteger(128, random));
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
