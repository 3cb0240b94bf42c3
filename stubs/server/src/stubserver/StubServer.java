/*
 * Stand-in for the shop's backend server (not part of the app): a small working replacement that
 * serves the paths common/Api names, reads the form fields common/NetWork sends and answers
 * {"state","msg","data"} from an in-memory store seeded from data.json beside this file.
 * Host and port are settings: -Dstub.host (default 127.0.0.1) and -Dstub.port (default 9080).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    /** One endpoint: form fields in, the "data" of the answer out; throw Fail for state "500". */
    public interface Endpoint {
        Object handle(Req req) throws Exception;
    }

    /** An answer that is not state "200": its message becomes "msg". */
    public static class Fail extends Exception {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** The request as an endpoint sees it. */
    public static class Req {
        public final Map<String, String> form;
        /** What follows the endpoint's name in the path (orderDetail/{orderNum}), or "". */
        public final String tail;
        public final byte[] body;
        /** The Host header the app used (host:port), for the URLs the server hands out. */
        public final String host;

        Req(Map<String, String> form, String tail, byte[] body, String host) {
            this.form = form;
            this.tail = tail;
            this.body = body;
            this.host = host;
        }

        /** The absolute URL of a path this server serves. */
        public String url(String path) {
            return "http://" + host + "/" + path;
        }

        public String p(String name) {
            return form.get(name);
        }

        /** A field that must be present and not blank. */
        public String need(String name) throws Fail {
            String v = form.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new Fail("缺少参数" + name);
            }
            return v.trim();
        }

        public int num(String name, int dflt) {
            try {
                return Integer.parseInt(form.get(name).trim());
            } catch (Exception e) {
                return dflt;
            }
        }
    }

    /** An answer that is a page or file of its own rather than {"state","msg","data"}. */
    public static class Page {
        final String type;
        final byte[] bytes;

        public Page(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }

        public static Page html(String html) {
            return new Page("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final Store store;
    final Map<String, Endpoint> routes = new HashMap<>();
    /** Endpoints whose next call fails as a busy server's does (tests name them). */
    public final Set<String> failNext = ConcurrentHashMap.newKeySet();
    /** Raw pages and files (images, web pages, the app package): path -> [content type, bytes]. */
    final Map<String, Object[]> files = new HashMap<>();
    private final HttpServer http;

    private StubServer(HttpServer http) {
        this.http = http;
        this.store = Store.load();
        Endpoints.register(this);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StubServer start(String host, int port) throws IOException {
        return new StubServer(HttpServer.create(new InetSocketAddress(host, port), 0));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app is pointed at (App.server). */
    public String url() {
        return "http://" + http.getAddress().getHostString() + ":" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    void route(String name, Endpoint e) {
        routes.put(name, e);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = ex.getRequestBody().readAllBytes();
        Object[] file;
        synchronized (store) {
            file = files.get(path);
        }
        if (file != null) {
            send(ex, 200, (String) file[0], (byte[]) file[1]);
            return;
        }
        String name = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
        String tail = path.length() > name.length() ? path.substring(name.length() + 1) : "";
        Endpoint endpoint = routes.get(name);
        if (endpoint == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = new HashMap<>();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || ct.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), form);
        }
        if (ex.getRequestURI().getRawQuery() != null) {
            parse(ex.getRequestURI().getRawQuery(), form);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = http.getAddress().getHostString() + ":" + port();
        }
        JsonObject answer = new JsonObject();
        try {
            Object data;
            JsonElement tree;
            if (failNext.remove(name)) {
                throw new Fail("服务器繁忙,请稍后再试");
            }
            synchronized (store) {
                data = endpoint.handle(new Req(form, tail, body, host));
                if (data instanceof Page) {
                    send(ex, 200, ((Page) data).type, ((Page) data).bytes);
                    return;
                }
                // stored rows name served files by path ("img/1.png"); the app gets full URLs
                tree = absolute(data instanceof JsonElement ? ((JsonElement) data).deepCopy() : GSON.toJsonTree(data), host);
            }
            answer.addProperty("state", "200");
            answer.addProperty("msg", "成功");
            answer.add("data", tree);
        } catch (Fail f) {
            answer.addProperty("state", "500");
            answer.addProperty("msg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer.addProperty("state", "500");
            answer.addProperty("msg", "服务器错误:" + e);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Each string that names served files (one path or a comma list of them) becomes their full URLs. */
    private JsonElement absolute(JsonElement e, String host) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(absolute(en.getValue(), host));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i), host));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && !e.getAsString().isEmpty()) {
            String[] parts = e.getAsString().split(",");
            for (int i = 0; i < parts.length; i++) {
                if (!files.containsKey(parts[i])) {
                    return e;
                }
                parts[i] = "http://" + host + "/" + parts[i];
            }
            return new JsonPrimitive(String.join(",", parts));
        }
        return e;
    }

    private static void parse(String query, Map<String, String> form) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        String host = System.getProperty("stub.host", "127.0.0.1");
        int port = Integer.parseInt(System.getProperty("stub.port", "9080"));
        StubServer server = start(host, port);
        System.out.println("stub server listening at " + server.url());
    }
}
