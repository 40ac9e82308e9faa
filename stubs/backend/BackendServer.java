/*
 * Stand-in for the app's backend (api.example / files.example), the room (signal) server and the
 * Baidu face cloud (aip.baidubce.com), which can't be had. One HTTPS server on 127.0.0.1:443 that
 * routes by path; every answer is computed from the request and the state it keeps.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    private static HttpsServer server;
    private static Path files;
    private static int counter;
    private static final Map<String, List<String>> rooms = new HashMap<>();
    private static final Set<String> tokens = new HashSet<>();
    private static final Map<String, Map<String, byte[]>> faces = new HashMap<>();

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "stubs/backend/server.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", BackendServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            files = Files.createTempDirectory("backend-files");
            s.start();
            server = s;
        } catch (BindException e) {
            // the port is served by another process (or a copy of this class in another class loader)
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) {
        start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        try {
            synchronized (BackendServer.class) {
                Path file = files.resolve(path.substring(path.lastIndexOf('/') + 1));
                if (!ex.getRequestMethod().equals("POST")) {
                    boolean found = path.startsWith("/files/") && Files.isRegularFile(file);
                    send(ex, found ? 200 : 404, "application/octet-stream", found ? Files.readAllBytes(file) : path.getBytes());
                } else if (path.equals("/route.lua")) {
                    route(ex, form(text));
                } else if (path.equals("/files.lua")) {
                    json(ex, upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
                } else if (path.startsWith("/join/") || path.startsWith("/leave/")) {
                    json(ex, room(path.split("/")));
                } else if (path.equals("/oauth/2.0/token")) {
                    json(ex, token(query));
                } else if (path.startsWith("/rest/2.0/face/v3/")) {
                    json(ex, face(path.substring(18), query.get("access_token"), JsonParser.parseString(text).getAsJsonObject()));
                } else {
                    JsonObject echo = new JsonObject();
                    echo.addProperty("path", path);
                    String posted = form(text).get("key");
                    echo.add("json", posted == null ? null : JsonParser.parseString(posted));
                    json(ex, echo);
                }
            }
        } catch (Exception e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean missing(String value) {
        return value == null || value.isEmpty();
    }

    private static void route(HttpExchange ex, Map<String, String> form) throws IOException {
        JsonObject out = new JsonObject();
        String key = form.get("key");
        String umid = form.get("umid");
        if ("refreshToken".equals(key) || "scanLogin".equals(key)) {
            String token = form.get("token");
            String id = form.get("id");
            if (missing(umid) || missing(token) || (key.equals("scanLogin") && missing(id))) {
                out.addProperty("code", 1);
                out.addProperty("msg", "missing parameters");
            } else if (key.equals("refreshToken")) {
                String newToken = hash(umid + ":" + token).substring(0, 32);
                out.addProperty("code", 0);
                out.addProperty("umid", umid);
                out.addProperty("token", newToken);
                ex.getResponseHeaders().add("Set-Cookie", "session=" + newToken + "; Path=/");
            } else {
                out.addProperty("code", 0);
                out.addProperty("id", id);
                out.addProperty("umid", umid);
            }
        } else {
            out.addProperty("code", 404);
            out.addProperty("msg", "unknown key " + key);
        }
        json(ex, out);
    }

    /** Keeps the part named filename0 of a multipart/form-data body. */
    private static JsonArray upload(String contentType, byte[] body) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"filename0\"")) {
                int at = part.indexOf("filename=\"") + 10;
                String name = part.substring(at, part.indexOf('"', at));
                name = ++counter + "_" + name.substring(name.lastIndexOf('/') + 1);
                Files.write(files.resolve(name), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                JsonObject file = new JsonObject();
                file.addProperty("fullpath", "https://files.example/files/" + name);
                JsonArray out = new JsonArray();
                out.add(file);
                return out;
            }
        }
        throw new IOException("no filename0 part");
    }

    /** /join/<roomid> and /leave/<roomid>/<clientid>; a room takes two members. */
    private static JsonObject room(String[] parts) {
        JsonObject out = new JsonObject();
        List<String> members = rooms.computeIfAbsent(parts[2], r -> new ArrayList<>());
        if (parts[1].equals("leave")) {
            members.remove(parts[3]);
        } else if (members.size() >= 2) {
            out.addProperty("result", "FULL");
            return out;
        } else {
            String clientId = String.valueOf(10000000 + ++counter);
            members.add(clientId);
            JsonObject params = new JsonObject();
            params.addProperty("room_id", parts[2]);
            params.addProperty("client_id", clientId);
            params.addProperty("is_initiator", String.valueOf(members.size() == 1));
            out.add("params", params);
        }
        out.addProperty("result", "SUCCESS");
        return out;
    }

    private static JsonObject token(Map<String, String> query) {
        JsonObject out = new JsonObject();
        if (!"client_credentials".equals(query.get("grant_type"))) {
            out.addProperty("error", "unsupported_grant_type");
            return out;
        }
        String token = "24." + hash(query.get("client_id") + ":" + query.get("client_secret") + ":" + ++counter);
        tokens.add(token);
        out.addProperty("access_token", token);
        // Tokens stay valid as long as the server runs, whatever expires_in says.
        out.addProperty("expires_in", 2592000);
        return out;
    }

    private static JsonObject face(String action, String token, JsonObject in) {
        JsonObject out = new JsonObject();
        JsonElement result = null;
        int code = 0;
        String msg = "SUCCESS";
        if (!tokens.contains(token)) {
            code = 110;
            msg = "Access token invalid or no longer valid";
        } else if (action.equals("faceset/user/add")) {
            byte[] image = Base64.getDecoder().decode(in.get("image").getAsString());
            faces.computeIfAbsent(in.get("group_id").getAsString(), g -> new LinkedHashMap<>())
                    .put(in.get("user_id").getAsString(), image);
        } else if (action.equals("search")) {
            byte[] image = Base64.getDecoder().decode(in.get("image").getAsString());
            JsonObject best = null;
            for (String group : in.get("group_id_list").getAsString().split(",")) {
                for (Map.Entry<String, byte[]> user : faces.getOrDefault(group, new HashMap<>()).entrySet()) {
                    // Scores by equal bytes in the decoded images, unlike the face cloud, which
                    // compares the faces shown in them.
                    double score = similarity(image, user.getValue());
                    if (best == null || score > best.get("score").getAsDouble()) {
                        best = new JsonObject();
                        best.addProperty("group_id", group);
                        best.addProperty("user_id", user.getKey());
                        best.addProperty("score", score);
                    }
                }
            }
            if (best == null) {
                code = 222207;
                msg = "match user is not found";
            } else {
                JsonArray users = new JsonArray();
                users.add(best);
                JsonObject found = new JsonObject();
                found.add("user_list", users);
                result = found;
            }
        } else { // faceset/user/delete
            Map<String, byte[]> group = faces.get(in.get("group_id").getAsString());
            if (group == null || group.remove(in.get("user_id").getAsString()) == null) {
                code = 223103;
                msg = "user is not exist";
            }
        }
        out.addProperty("error_code", code);
        out.addProperty("error_msg", msg);
        out.add("result", result);
        return out;
    }

    /** 100 x the share of equal bytes, position by position, over the longer image. */
    private static double similarity(byte[] a, byte[] b) {
        int equal = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (a[i] == b[i]) {
                equal++;
            }
        }
        return 100.0 * equal / Math.max(1, Math.max(a.length, b.length));
    }

    private static Map<String, String> form(String text) {
        Map<String, String> out = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static String hash(String text) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void json(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
