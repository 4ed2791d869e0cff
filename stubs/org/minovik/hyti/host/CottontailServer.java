/*
 * Stand-in for the app's backend ("Cottontail"), which can't be had here: a small in-memory HTTP
 * server on 127.0.0.1 for runs and tests. It serves the OAuth password-grant token endpoint and the
 * REST API that connector/cottontail/api calls, and keeps what it is sent in memory. Point the app
 * at it with CottontailConnector.backendUrl (or -Dhyti.backend.url) = url().
 */
package org.minovik.hyti.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CottontailServer {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    private static final String[] TYPES = {"user", "kid", "app", "usage", "carrots"};
    private static final Pattern ROUTE = Pattern.compile(
            "/api/v1\\.0/(registration|current-user(/change-info)?|user_feedback|version-info/app-android"
                    + "|user/([^/]+)(/kid(/([^/]+))?)?|kid/([^/]+)(/(app(/([^/]+))?|usage-session|carrots))?)");

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();      // id -> user
    private final Map<String, String> passwords = new HashMap<>();            // id -> password
    private final Map<String, String> tokens = new HashMap<>();               // token -> user id
    private final Map<String, long[]> changes = new HashMap<>();              // user id -> counters
    private final Map<String, JsonObject> kids = new LinkedHashMap<>();       // id -> kid
    private final Map<String, Set<String>> kidsOfUser = new HashMap<>();      // user id -> kid ids
    private final Map<String, Map<String, JsonObject>> apps = new HashMap<>(); // kid id -> app id -> item
    private final Map<String, Map<String, JsonObject>> usage = new HashMap<>(); // kid id -> session id -> session
    private final Map<String, Double> carrots = new HashMap<>();              // kid id -> balance
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> versions = new ArrayList<>();
    private int versionRequests;
    private long lastStamp;

    public CottontailServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cottontail-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The backend's root URL, with a trailing "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an entry to the version list that GET version-info/app-android answers with. */
    public synchronized void addVersionInfo(int versionCode, String versionName, String updateType) {
        JsonObject info = new JsonObject();
        info.addProperty("version_code", versionCode);
        info.addProperty("version_name", versionName);
        info.addProperty("update_type", updateType);
        versions.add(stamped(info));
    }

    /** Empties the version list. */
    public synchronized void clearVersionInfos() {
        versions.clear();
    }

    /** How often GET version-info/app-android has been asked. */
    public synchronized int versionInfoRequests() {
        return versionRequests;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String body = read(ex.getRequestBody());
            if (path.equals("/openid-connect/token") && method.equals("POST")) {
                token(ex, body);
                return;
            }
            Matcher m = ROUTE.matcher(path);
            if (!m.matches()) {
                send(ex, 404, null);
                return;
            }
            boolean open = m.group(1).equals("registration") || m.group(1).equals("user_feedback")
                    || (m.group(1).startsWith("version-info") && method.equals("GET"));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String me = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
            if (!open && me == null) {
                send(ex, 401, error("unauthorized"));
                return;
            }
            JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            route(ex, method, m, me, in);
        } catch (RuntimeException e) {
            send(ex, 400, error(String.valueOf(e)));
        }
    }

    private void route(HttpExchange ex, String method, Matcher m, String me, JsonObject in) throws IOException {
        String first = m.group(1);
        String userId = m.group(3);
        String kidId = m.group(6) != null ? m.group(6) : m.group(7);
        String sub = m.group(9);
        String appId = m.group(11);
        String call = method + " " + (first.startsWith("user/") ? (m.group(4) == null ? "user" : m.group(6) == null ? "user/kid" : "user/kid/id")
                : first.startsWith("kid/") ? (sub == null ? "kid" : sub.startsWith("app/") ? "kid/app/id" : "kid/" + sub) : first);
        if (userId != null && !users.containsKey(userId) || kidId != null && !kids.containsKey(kidId)) {
            send(ex, 404, error("not found"));
            return;
        }
        switch (call) {
            case "POST registration": {
                String username = in.has("username") ? in.get("username").getAsString() : "";
                if (username.isEmpty() || !in.has("password")) {
                    send(ex, 400, error("username and password are required"));
                } else if (userByName(username) != null) {
                    send(ex, 409, error("username taken"));
                } else {
                    String id = UUID.randomUUID().toString();
                    passwords.put(id, in.remove("password").getAsString());
                    in.addProperty("id", id);
                    users.put(id, stamped(in));
                    changes.put(id, new long[TYPES.length]);
                    kidsOfUser.put(id, new LinkedHashSet<>());
                    changed(id, "user");
                    send(ex, 200, in);
                }
                return;
            }
            case "GET current-user": send(ex, 200, users.get(me)); return;
            case "GET current-user/change-info": {
                JsonObject info = new JsonObject();
                for (int i = 0; i < TYPES.length; i++) info.addProperty(TYPES[i], changes.get(me)[i]);
                send(ex, 200, info);
                return;
            }
            case "GET user": send(ex, 200, users.get(userId)); return;
            case "PUT user": {
                JsonObject user = users.get(userId);
                for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                    if (!e.getKey().equals("id") && !e.getKey().equals("password")) user.add(e.getKey(), e.getValue());
                }
                stamped(user);
                changed(userId, "user");
                send(ex, 200, null);
                return;
            }
            case "DELETE user": {
                for (String kid : new ArrayList<>(kidsOfUser.get(userId))) unlink(userId, kid);
                users.remove(userId);
                tokens.values().removeIf(userId::equals);
                send(ex, 200, null);
                return;
            }
            case "POST user/kid": saveKid(userId, in); send(ex, 200, null); return;
            case "GET user/kid": {
                JsonArray list = new JsonArray();
                for (String kid : kidsOfUser.get(userId)) list.add(kids.get(kid));
                send(ex, 200, list);
                return;
            }
            case "POST user/kid/id": {
                kidsOfUser.get(userId).add(kidId);
                changed(userId, "kid");
                send(ex, 200, null);
                return;
            }
            case "DELETE user/kid/id": unlink(userId, kidId); send(ex, 200, null); return;
            case "GET kid": send(ex, 200, kids.get(kidId)); return;
            case "PUT kid": {
                JsonObject kid = kids.get(kidId);
                for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                    if (!e.getKey().equals("id")) kid.add(e.getKey(), e.getValue());
                }
                stamped(kid);
                changedKid(kidId, "kid");
                send(ex, 200, null);
                return;
            }
            case "DELETE kid": {
                changedKid(kidId, "kid");
                for (Set<String> owned : kidsOfUser.values()) owned.remove(kidId);
                kids.remove(kidId);
                apps.remove(kidId);
                usage.remove(kidId);
                carrots.remove(kidId);
                send(ex, 200, null);
                return;
            }
            case "GET kid/app": send(ex, 200, gson.toJsonTree(apps.get(kidId).values())); return;
            case "POST kid/app/id": {
                in.addProperty("kidId", kidId);
                in.addProperty("appId", appId);
                apps.get(kidId).put(appId, stamped(in));
                changedKid(kidId, "app");
                send(ex, 200, null);
                return;
            }
            case "DELETE kid/app/id": {
                if (apps.get(kidId).remove(appId) == null) {
                    send(ex, 404, error("not found"));
                } else {
                    changedKid(kidId, "app");
                    send(ex, 200, null);
                }
                return;
            }
            case "POST kid/usage-session": {
                String id = in.has("session_id") ? in.get("session_id").getAsString() : UUID.randomUUID().toString();
                in.addProperty("session_id", id);
                usage.get(kidId).put(id, stamped(in));
                changedKid(kidId, "usage");
                send(ex, 200, null);
                return;
            }
            case "GET kid/usage-session": {
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                JsonArray list = new JsonArray();
                for (JsonObject s : usage.get(kidId).values()) {
                    Instant modified = OffsetDateTime.parse(s.get("last_modified").getAsString()).toInstant();
                    if (query.containsKey("from") && modified.isBefore(OffsetDateTime.parse(query.get("from")).toInstant())) continue;
                    if (query.containsKey("end") && modified.isAfter(OffsetDateTime.parse(query.get("end")).toInstant())) continue;
                    list.add(s);
                }
                send(ex, 200, list);
                return;
            }
            case "DELETE kid/usage-session": {
                usage.get(kidId).clear();
                changedKid(kidId, "usage");
                send(ex, 200, null);
                return;
            }
            case "GET kid/carrots": {
                JsonObject balance = new JsonObject();
                balance.addProperty("amount", carrots.get(kidId));
                send(ex, 200, balance);
                return;
            }
            case "PUT kid/carrots": {
                // The client sends what it earned or spent since its last push: it is added.
                carrots.put(kidId, carrots.get(kidId) + in.get("amount").getAsDouble());
                changedKid(kidId, "carrots");
                send(ex, 200, null);
                return;
            }
            case "POST user_feedback": feedback.add(stamped(in)); send(ex, 200, null); return;
            case "GET version-info/app-android": versionRequests++; send(ex, 200, gson.toJsonTree(versions)); return;
            case "POST version-info/app-android": versions.add(stamped(in)); send(ex, 200, null); return;
            default: send(ex, 405, error("method not allowed"));
        }
    }

    // Password grant: form fields grant_type, username, password (client_id, client_secret, scope unchecked).
    private void token(HttpExchange ex, String body) throws IOException {
        Map<String, String> form = query(body);
        JsonObject user = userByName(form.get("username"));
        if (!"password".equals(form.get("grant_type"))) {
            send(ex, 400, error("unsupported_grant_type"));
        } else if (user == null || !passwords.get(user.get("id").getAsString()).equals(form.get("password"))) {
            send(ex, 400, error("invalid_grant"));
        } else {
            String token = UUID.randomUUID().toString();
            tokens.put(token, user.get("id").getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            answer.addProperty("token_type", "bearer");
            send(ex, 200, answer);
        }
    }

    private void saveKid(String userId, JsonObject kid) {
        String id = kid.has("id") && !kid.get("id").isJsonNull() ? kid.get("id").getAsString() : UUID.randomUUID().toString();
        kid.addProperty("id", id);
        kids.put(id, stamped(kid));
        apps.putIfAbsent(id, new LinkedHashMap<>());
        usage.putIfAbsent(id, new LinkedHashMap<>());
        carrots.putIfAbsent(id, 0.0);
        kidsOfUser.get(userId).add(id);
        changedKid(id, "kid");
    }

    private void unlink(String userId, String kidId) {
        kidsOfUser.get(userId).remove(kidId);
        changed(userId, "kid");
    }

    private JsonObject userByName(String username) {
        for (JsonObject user : users.values()) {
            if (user.get("username").getAsString().equals(username)) return user;
        }
        return null;
    }

    private void changedKid(String kidId, String type) {
        for (Map.Entry<String, Set<String>> e : kidsOfUser.entrySet()) {
            if (e.getValue().contains(kidId)) changed(e.getKey(), type);
        }
    }

    private void changed(String userId, String type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) changes.get(userId)[i]++;
        }
    }

    // Sets last_modified to now; stamps never repeat, so "from" queries see each change once.
    private JsonObject stamped(JsonObject o) {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        o.addProperty("last_modified", STAMP.format(Instant.ofEpochMilli(lastStamp).atOffset(ZoneOffset.UTC)));
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }
}
