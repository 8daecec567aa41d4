// Stand-in for the Gelios SDK server the app's core requests talk to (GET /sdk and multipart
// POST /sdk with svc, login, pass, params). Data lives in memory; every answer is computed from it
// and from what the call sent, in the shapes the request classes in core/service/request parse.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SdkServer {
    // error codes: 4 wrong login or password / no access, 5 no such object, 6 unknown svc, 7 bad params
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String text) { super(text); this.code = code; }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String[] USER_KEYS = {"login", "is_admin", "legal_name", "address_base", "location",
            "lat_lon", "mail", "time_zone", "phone", "account", "is_block", "cost_mode", "cost_unit", "cost_day",
            "currency", "language", "sender_email", "photo"};
    private static final String[] UNIT_KEYS = {"name", "hw_type", "hw_id", "phone", "phone2", "is_free",
            "max_permissible_speed", "type", "unit_icon", "info", "camera_imei"};
    private static final String[] ORDER_KEYS = {"type", "coord_from", "coord_to", "params", "descr", "urgent",
            "address_from", "address_to", "time_start", "time_finish"};

    private final HttpServer http;
    private final String rootLogin;
    private long seq;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>(), fields = new LinkedHashMap<>(),
            units = new LinkedHashMap<>(), sensors = new LinkedHashMap<>(), groups = new LinkedHashMap<>(),
            orders = new LinkedHashMap<>(), requests = new LinkedHashMap<>(), feedback = new LinkedHashMap<>(),
            geozones = new LinkedHashMap<>(), messages = new LinkedHashMap<>(), commands = new LinkedHashMap<>(),
            notifications = new LinkedHashMap<>(), tokens = new LinkedHashMap<>(), pushes = new LinkedHashMap<>();
    private final Map<Long, String> photos = new HashMap<>();
    private final Set<Long> pushed = new HashSet<>();
    private final Map<String, String> hwTypes = new LinkedHashMap<>();

    public SdkServer(int port, String serviceLogin, String servicePassword) throws IOException {
        rootLogin = serviceLogin;
        JsonObject root = blank(USER_KEYS);
        root.addProperty("id", ++seq);
        root.addProperty("creator", 0);
        root.addProperty("login", serviceLogin);
        root.addProperty("password", servicePassword);
        root.addProperty("is_admin", 1);
        users.put(seq, root);
        hwTypes.put("wialon_ips", "Wialon IPS");
        hwTypes.put("egts", "EGTS");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/sdk", this::handle);
    }

    public void start() { http.start(); }

    public void stop() { http.stop(0); }

    /** The push tokens add_token has registered, as stored (login, os, app, token). */
    public synchronized java.util.List<JsonObject> tokens() { return new java.util.ArrayList<>(tokens.values()); }

    /** Stores a position message for the unit whose hw_id is the tracker's id; false if there is none. */
    public synchronized boolean addMessage(String hwId, long time, double lat, double lon, int speed, int course,
                                           int height, int sats, String params) {
        JsonObject unit = first(units, u -> hwId.equals(str(u, "hw_id")));
        if (unit == null) return false;
        JsonObject m = new JsonObject();
        m.addProperty("id", ++seq);
        m.addProperty("time", time);
        m.addProperty("lat", lat);
        m.addProperty("lon", lon);
        m.addProperty("speed", speed);
        m.addProperty("course", course);
        m.addProperty("height", height);
        m.addProperty("sats", sats);
        m.addProperty("params", params);
        m.addProperty("unit_id", String.valueOf(num(unit, "id")));
        m.add("unit_type", unit.get("type"));
        m.add("address", JsonNull.INSTANCE);
        messages.put(seq, m);
        return true;
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> f;
        if ("POST".equals(ex.getRequestMethod())) {
            f = multipart(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
        } else {
            f = query(ex);
        }
        JsonElement answer;
        try {
            String p = f.get("params");
            answer = answer(f.get("svc"), f.get("login"), f.get("pass"),
                    p == null || p.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(p).getAsJsonObject());
        } catch (Fail e) {
            answer = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            answer = error(7, "Bad params: " + e.getMessage());
        }
        System.out.println("sdk " + f.get("svc") + " " + f.get("login") + " -> " + abbreviate(answer.toString()));
        reply(ex, GSON.toJson(answer));
    }

    /** The decoded parameters of the request's query string. */
    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    /** Answers 200 with the JSON text. */
    static void reply(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonElement answer(String svc, String login, String pass, JsonObject p) {
        JsonObject me = first(users, u -> str(u, "login").equals(login) && str(u, "password").equals(pass));
        if (me == null) throw new Fail(4, "Wrong login or password");
        long my = num(me, "id");
        boolean root = rootLogin.equals(login);
        switch (String.valueOf(svc)) {
            // users and custom fields
            case "get_users":
                return out(users, u -> root || num(u, "id") == my || num(u, "creator") == my, this::userOut);
            case "get_user_info":
                return userOut(get(users, num(p, "id")));
            case "get_creators_for_user": {
                JsonArray a = new JsonArray();
                for (JsonObject u = users.get(num(p, "id_user")); u != null && num(u, "creator") != 0; ) {
                    u = users.get(num(u, "creator"));
                    if (u != null) a.add(userOut(u));
                }
                return a;
            }
            case "create_user": {
                JsonObject u = newUser(p.has("creator") ? num(p, "creator") : my, p);
                return obj("user_id", num(u, "id"), "units_group_id", num(group(num(u, "id"), str(u, "login")), "id"));
            }
            case "quick_registration": {
                // The generated password is only printed to this server's console, and the answer
                // carries nothing but result true.
                String password = Long.toString(Math.abs(new java.util.Random().nextLong()), 36).substring(0, 8);
                JsonObject q = new JsonObject();
                q.add("login", p.get("login"));
                q.add("email", p.get("login"));
                q.add("phone", p.get("phone"));
                q.addProperty("pass", password);
                newUser(my, q);
                System.out.println("sdk quick_registration: password of " + str(q, "login") + " is " + password);
                return obj("result", true);
            }
            case "update_user": {
                JsonObject u = get(users, num(p, "id"));
                if (!root && num(u, "id") != my) throw new Fail(4, "No access to user");
                if (p.has("login") && first(users, o -> o != u && str(o, "login").equals(str(p, "login"))) != null)
                    throw new Fail(7, "Login is taken");
                setUser(u, p);
                return obj("result", true);
            }
            case "create_cf": {
                String type = str(p, "type_object"), name = str(p, "name_cf");
                long object = num(p, "id_object");
                get("user".equals(type) ? users : "tech".equals(type) ? units : "order".equals(type) ? orders
                        : "unitsgroup".equals(type) ? groups : new HashMap<>(), object);
                JsonObject cf = first(fields, c -> str(c, "type_object").equals(type)
                        && num(c, "id_object") == object && str(c, "name").equals(name));
                if (cf == null) cf = put(fields, obj("type_object", type, "id_object", object, "name", name));
                cf.add("value", p.get("value_cf"));
                return obj("id", num(cf, "id"));
            }
            // units, their photos, sensors, messages, commands and groups
            case "get_hw_type":
                // This is a fixed table of the two hardware types set in the constructor.
                return GSON.toJsonTree(hwTypes);
            case "get_units": {
                JsonObject g = p.has("id_group") ? get(groups, num(p, "id_group")) : null;
                return out(units, u -> (root || num(u, "creator") == my)
                        && (g == null || g.getAsJsonArray("units").contains(u.get("id")))
                        && (!p.has("id_camera") || str(p, "id_camera").equals(str(u, "camera_imei"))), this::unitOut);
            }
            case "get_unit_info":
                return unitOut(get(units, num(p, "id_unit")));
            case "create_unit": {
                if (p.has("hw_id") && first(units, u -> str(u, "hw_id").equals(str(p, "hw_id"))) != null)
                    throw new Fail(7, "Unit with this hw_id exists");
                JsonObject u = put(units, blank(UNIT_KEYS));
                u.addProperty("creator", p.has("creator") ? num(p, "creator") : my);
                setUnit(u, p);
                group(num(u, "creator"), str(users.get(num(u, "creator")), "login")).getAsJsonArray("units").add(num(u, "id"));
                return obj("unit_id", num(u, "id"));
            }
            case "update_unit":
                setUnit(mine(units, num(p, "id_unit"), my, root), p);
                return obj("result", true);
            case "delete_unit": {
                long id = num(mine(units, num(p, "id_unit"), my, root), "id");
                units.remove(id);
                photos.remove(id);
                sensors.values().removeIf(s -> num(s, "id_unit") == id);
                groups.values().forEach(g -> g.getAsJsonArray("units").remove(new com.google.gson.JsonPrimitive(id)));
                return obj("result", true);
            }
            case "save_photo_unit":
                photos.put(num(mine(units, num(p, "id_unit"), my, root), "id"), str(p, "photo_content"));
                return obj("result", true);
            case "get_photo_unit":
                return obj("photo", photos.getOrDefault(num(get(units, num(p, "id_unit")), "id"), "false"));
            case "edit_sensor": {
                JsonObject unit = mine(units, num(p, "id_unit"), my, root);
                JsonObject s = p.has("id_sensor") && num(p, "id_sensor") > 0 ? get(sensors, num(p, "id_sensor"))
                        : put(sensors, obj("id_unit", num(unit, "id"), "measure", null));
                s.add("name", p.get("sensor_name"));
                s.add("type", p.get("sensor_type"));
                s.add("msg_param", p.get("msg_param"));
                s.add("conversion", p.get("conversion"));
                return obj("unit_id", num(s, "id"));
            }
            case "delete_sensor":
                mine(units, num(p, "id_unit"), my, root);
                return obj("result", sensors.values().removeIf(s -> num(s, "id") == num(p, "id")
                        && num(s, "id_unit") == num(p, "id_unit")));
            case "get_unit_msgs": {
                long unit = num(get(units, num(p, "id_unit")), "id");
                return out(messages, m -> num(m, "unit_id") == unit && inTime(p, num(m, "time")), m -> m);
            }
            case "send_cmd": {
                JsonObject c = put(commands, obj("id_unit", num(mine(units, num(p, "id_unit"), my, root), "id"),
                        "type", str(p, "type"), "cmd", str(p, "cmd"), "time", now()));
                return obj("unit_id", num(c, "id"));
            }
            case "get_units_groups":
                return out(groups, g -> root || num(g, "creator") == my, g -> g);
            // geozones
            case "create_geozone": {
                JsonObject z = put(geozones, obj("creator", my, "id_group", num(p, "id_group"), "name", str(p, "name"),
                        "points", str(p, "coords"), "descr", str(p, "description")));
                for (String k : new String[]{"surface_area", "perimenter", "radius", "docs_surface_area"}) z.add(k, p.get(k));
                return obj("unit_id", num(z, "id"));
            }
            case "get_geozones":
                return out(geozones, z -> (root || num(z, "creator") == my)
                        && (!p.has("id_group") || num(z, "id_group") == num(p, "id_group")), z -> z);
            // orders, order requests and feedback
            case "create_order": {
                JsonObject o = put(orders, blank(ORDER_KEYS));
                o.addProperty("creator", my);
                o.addProperty("executor", 0);
                o.addProperty("unit", 0);
                o.addProperty("status", 0);
                o.addProperty("time_create", now());
                copy(p, o, ORDER_KEYS);
                return obj("id", num(o, "id"));
            }
            case "update_order": {
                JsonObject o = mine(orders, num(p, "id_order"), my, root);
                copy(p, o, ORDER_KEYS);
                copy(p, o, "executor", "status");
                if (num(o, "executor") == 0 && num(o, "status") == 1) o.addProperty("status", 0);
                if (p.has("status")) notify(num(o, "creator"), num(o, "unit"), num(o, "id"), "update_order",
                        "Order " + num(o, "id") + " has status " + num(o, "status"));
                return obj("result", true);
            }
            case "delete_order": {
                long id = num(mine(orders, num(p, "id_order"), my, root), "id");
                orders.remove(id);
                requests.values().removeIf(r -> num(r, "id_order") == id);
                return obj("result", true);
            }
            case "get_customer_orders":
                return out(orders, o -> num(o, "creator") == my && orderFilter(p, o),
                        o -> view(o, customerStatus(o)));
            case "get_performer_orders": {
                long ex = p.has("executor") ? num(p, "executor") : my;
                return out(orders, o -> performerStatus(o, ex) >= 0 && orderFilter(p, o),
                        o -> view(o, performerStatus(o, ex)));
            }
            case "get_orders":
                return out(orders, o -> (root || num(o, "creator") == my || num(o, "executor") == my)
                        && (!p.has("executor") || num(o, "executor") == num(p, "executor"))
                        && (!p.has("status_filter") || num(o, "status") == num(p, "status_filter"))
                        && orderFilter(p, o), o -> o);
            case "order_request": {
                JsonObject o = get(orders, num(p, "id_order"));
                if (num(o, "status") != 0) throw new Fail(7, "Order is taken");
                long ex = num(p, "id_executor");
                JsonObject r = first(requests, q -> num(q, "id_order") == num(o, "id") && num(q, "id_executor") == ex);
                if (r == null) r = put(requests, obj("id_order", num(o, "id"), "id_executor", ex));
                r.addProperty("id_unit", num(get(units, num(p, "id_unit")), "id"));
                r.add("comment", p.get("comment"));
                r.addProperty("status", p.has("status") ? num(p, "status") : 0);
                notify(num(o, "creator"), num(r, "id_unit"), num(o, "id"), "order_request",
                        "New request for order " + num(o, "id"));
                return obj("id_order_request", num(r, "id"));
            }
            case "get_order_requests":
                return out(requests, r -> (root || num(orders.get(num(r, "id_order")), "creator") == my
                        || num(r, "id_executor") == my)
                        && (!p.has("id_order") || num(r, "id_order") == num(p, "id_order"))
                        && (!p.has("id_executor") || num(r, "id_executor") == num(p, "id_executor"))
                        && (!p.has("status") || num(r, "status") == num(p, "status")), r -> r);
            case "order_request_confirm": {
                JsonObject r = get(requests, num(p, "id_order_request"));
                JsonObject o = mine(orders, num(r, "id_order"), my, root);
                r.addProperty("status", num(p, "status"));
                if (num(p, "status") == 1) {
                    o.addProperty("executor", num(r, "id_executor"));
                    o.addProperty("unit", num(r, "id_unit"));
                    o.addProperty("status", 1);
                    requests.values().stream().filter(q -> q != r && num(q, "id_order") == num(o, "id"))
                            .forEach(q -> q.addProperty("status", 2));
                }
                notify(num(r, "id_executor"), num(r, "id_unit"), num(o, "id"), "order_request_confirm",
                        "Request for order " + num(o, "id") + (num(p, "status") == 1 ? " confirmed" : " declined"));
                return obj("id_order_request", num(r, "id"));
            }
            case "order_request_delete": {
                long ex = num(p, "id_executor"), order = num(p, "id_order");
                if (!root && ex != my) throw new Fail(4, "No access to request");
                boolean gone = requests.values().removeIf(r -> num(r, "id_order") == order && num(r, "id_executor") == ex);
                JsonObject o = orders.get(order);
                if (o != null && num(o, "executor") == ex && num(o, "status") == 1) {
                    o.addProperty("executor", 0);
                    o.addProperty("unit", 0);
                    o.addProperty("status", 0);
                }
                return obj("result", gone);
            }
            case "add_orders_feedback": {
                get(users, num(p, "id_executor"));
                JsonObject fb = put(feedback, obj("id_executor", num(p, "id_executor"), "id_client",
                        p.has("id_client") ? num(p, "id_client") : my, "rating", num(p, "rating"),
                        "comment", str(p, "comment"), "time", now()));
                return obj("id", num(fb, "id"));
            }
            case "get_orders_feedback": {
                long ex = num(p, "id_executor");
                JsonObject d = new JsonObject();
                d.add("executor", userOut(get(users, ex)));
                d.add("feedbacks", out(feedback, fb -> num(fb, "id_executor") == ex, fb -> {
                    JsonObject c = fb.deepCopy();
                    JsonObject client = users.get(num(fb, "id_client"));
                    c.add("client", client == null ? JsonNull.INSTANCE : userOut(client));
                    return c;
                }));
                return d;
            }
            case "get_available_carriers": {
                Set<Long> owners = units.values().stream().filter(u -> !"0".equals(str(u, "is_free")) && info(u) != null
                        && (!p.has("type") || num(info(u), "type") == num(p, "type")))
                        .map(u -> num(u, "creator")).collect(Collectors.toSet());
                return out(users, u -> owners.contains(num(u, "id")), this::userOut);
            }
            // notifications, push tokens and pushes
            case "get_stats_notifications":
                return out(notifications, n -> (root || num(n, "id_user") == my) && inTime(p, num(n, "time")), n -> n);
            case "add_token": {
                JsonObject t = first(tokens, o -> str(o, "token").equals(str(p, "token")) && str(o, "app").equals(str(p, "app")));
                if (t == null) t = put(tokens, new JsonObject());
                copy(p, t, "login", "os", "app", "token");
                return obj("id", num(t, "id"));
            }
            case "delete_token":
                return obj("result", tokens.values().removeIf(t -> str(t, "token").equals(str(p, "token"))
                        && (!p.has("app") || str(t, "app").equals(str(p, "app")))));
            // Each of the caller's notifications not yet pushed is only recorded in pushes, once
            // per token registered for the caller's login, and nothing is delivered to any device.
            case "send_push": {
                for (JsonObject n : notifications.values()) {
                    if (num(n, "id_user") != my || !pushed.add(num(n, "id"))) continue;
                    for (JsonObject t : tokens.values())
                        if (str(t, "login").equals(login)) put(pushes, obj("type", "notification", "id_phone",
                                str(t, "token"), "application", str(t, "app"), "message", str(n, "text"),
                                "time_msg", num(n, "time"), "time_send", now(), "id_user", my));
                }
                return obj("error", 0, "data_error", "");
            }
            case "get_push_notifications":
                return out(pushes, e -> (root || num(e, "id_user") == my)
                        && (!p.has("application") || str(e, "application").equals(str(p, "application")))
                        && (!p.has("token") || str(e, "id_phone").equals(str(p, "token")))
                        && inTime(p, num(e, "time_send")), e -> e);
            default:
                throw new Fail(6, "Unknown svc: " + svc);
        }
    }

    // --- users and units as the app reads them

    private JsonObject newUser(long creator, JsonObject p) {
        if (str(p, "login").isEmpty() || first(users, u -> str(u, "login").equals(str(p, "login"))) != null)
            throw new Fail(7, "Login is empty or taken");
        JsonObject u = put(users, blank(USER_KEYS));
        u.addProperty("creator", creator);
        u.addProperty("is_admin", 0);
        u.addProperty("time_zone", 0);
        setUser(u, p);
        return u;
    }

    private static void setUser(JsonObject u, JsonObject p) {
        copy(p, u, USER_KEYS);
        copy(p, u, "creator");
        if (p.has("email")) u.add("mail", p.get("email"));
        if (p.has("pass")) u.add("password", p.get("pass"));
    }

    private JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        JsonArray cf = new JsonArray();
        for (JsonObject c : fields.values())
            if (str(c, "type_object").equals("user") && num(c, "id_object") == num(u, "id"))
                cf.add(obj("name", str(c, "name"), "value", c.get("value").isJsonNull() ? null : str(c, "value")));
        o.add("cf", cf);
        return o;
    }

    private static void setUnit(JsonObject u, JsonObject p) {
        copy(p, u, UNIT_KEYS);
        copy(p, u, "creator");
        if (str(u, "info").isEmpty()) u.add("info", JsonNull.INSTANCE);
    }

    private static JsonObject info(JsonObject unit) {
        return unit.get("info").isJsonNull() ? null : new JsonParser().parse(str(unit, "info")).getAsJsonObject();
    }

    private JsonObject unitOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        long id = num(u, "id");
        o.add("sensors", out(sensors, s -> num(s, "id_unit") == id, s -> s));
        JsonObject cf = new JsonObject();
        for (JsonObject c : fields.values())
            if (str(c, "type_object").equals("tech") && num(c, "id_object") == id) cf.addProperty(str(c, "name"), str(c, "value"));
        o.add("cf", cf);
        JsonObject last = null;
        for (JsonObject m : messages.values())
            if (num(m, "unit_id") == id && (last == null || num(m, "time") >= num(last, "time"))) last = m;
        o.add("lmsg", last);
        return o;
    }

    private JsonObject group(long creator, String name) {
        JsonObject g = first(groups, o -> num(o, "creator") == creator);
        if (g == null) {
            g = put(groups, obj("creator", creator, "name", name));
            g.add("units", new JsonArray());
        }
        return g;
    }

    // --- orders: the customer and the performer each see their own status codes (Order.CustomerStatus,
    // Order.PerformerStatus); the stored status is Order.Status, as update_order writes it

    private int customerStatus(JsonObject o) {
        int st = (int) num(o, "status");
        if (st > 0) return st + 1;
        return first(requests, r -> num(r, "id_order") == num(o, "id") && num(r, "status") == 0) != null ? 1 : 0;
    }

    /** -1 if the order is not shown to the performer: another performer has it. */
    private int performerStatus(JsonObject o, long executor) {
        int st = (int) num(o, "status");
        if (num(o, "executor") == executor && st > 0) return st + 1;
        JsonObject r = first(requests, q -> num(q, "id_order") == num(o, "id") && num(q, "id_executor") == executor);
        if (r != null) return num(r, "status") == 0 ? 1 : 5;
        return st == 0 ? 0 : -1;
    }

    /** id_order; unit_type = order type; distance (metres, 0 = any) from executor_latlon to coord_from;
     * expire_time: index i keeps unfinished orders that start within i + 1 days. */
    private static boolean orderFilter(JsonObject p, JsonObject o) {
        if (p.has("id_order") && num(p, "id_order") != num(o, "id")) return false;
        if (p.has("unit_type") && num(p, "unit_type") != num(o, "type")) return false;
        long now = now();
        if (p.has("expire_time") && (num(o, "time_finish") < now
                || num(o, "time_start") > now + (num(p, "expire_time") + 1) * 86400)) return false;
        double[] a = latLon(str(p, "executor_latlon")), b = latLon(str(o, "coord_from"));
        return num(p, "distance") <= 0 || a == null || b == null || metres(a[0], a[1], b[0], b[1]) <= num(p, "distance");
    }

    static double[] latLon(String s) {
        try {
            String[] x = s.split(",");
            return new double[]{Double.parseDouble(x[0].trim()), Double.parseDouble(x[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject view(JsonObject o, int status) {
        JsonObject v = o.deepCopy();
        v.addProperty("status", status);
        return v;
    }

    private void notify(long user, long unit, long order, String action, String text) {
        put(notifications, obj("notif_id", order, "notif_type", 0, "unit_id", unit, "text", text, "time", now(),
                "id_user", user, "type", 0, "params", "{\"id_order\":" + order + "}", "action", action,
                "id_units", "[" + unit + "]", "text_message", text));
    }

    // --- small helpers over JSON records

    private JsonObject put(Map<Long, JsonObject> table, JsonObject o) {
        o.addProperty("id", ++seq);
        table.put(seq, o);
        return o;
    }

    private static JsonObject get(Map<Long, JsonObject> table, long id) {
        JsonObject o = table.get(id);
        if (o == null) throw new Fail(5, "Not found: " + id);
        return o;
    }

    private static JsonObject mine(Map<Long, JsonObject> table, long id, long my, boolean root) {
        JsonObject o = get(table, id);
        if (!root && num(o, "creator") != my) throw new Fail(4, "No access to " + id);
        return o;
    }

    private static JsonObject first(Map<Long, JsonObject> table, Predicate<JsonObject> test) {
        return table.values().stream().filter(test).findFirst().orElse(null);
    }

    private static JsonArray out(Map<Long, JsonObject> table, Predicate<JsonObject> test,
                                 java.util.function.Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        table.values().stream().filter(test).map(view).forEach(a::add);
        return a;
    }

    private static boolean inTime(JsonObject p, long t) {
        return (!p.has("from") || t >= num(p, "from")) && (!p.has("to") || t <= num(p, "to"));
    }

    private static JsonObject blank(String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, JsonNull.INSTANCE);
        return o;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : (long) e.getAsDouble();
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static JsonObject error(int code, String text) { return obj("error", code, "data_error", text); }

    private static String abbreviate(String s) { return s.length() > 160 ? s.substring(0, 160) + "…" : s; }

    /** Retrofit 1.9 sends each String part as text/plain: the raw string between the part headers and the boundary. */
    static Map<String, String> multipart(String type, byte[] body) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, String> m = new HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            String v = part.substring(h + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            m.put(name.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
