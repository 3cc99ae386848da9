// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the dispatch company's servers, which can't be had: one HTTPS server on 127.0.0.1
 * ports 443, 7443 and 9443 that answers for every host the code names (stubs/server/hosts points
 * them here) by Host header and path. Each *Api class of this package registers the routes of one
 * area from a static register(). Answers are computed from stubs/server/data.json and state kept
 * in memory. Every request is logged (host, method, path, query, headers by lower-case name, body,
 * status): GET https://standin.example/requests?host=&path= returns those of that host whose path
 * contains the given text; POST https://standin.example/reset clears log and state and reloads the data.
 * Run alone (add -Dmaven.main.skip while the app's own code does not compile):
 * mvn -q test-compile exec:java -Dexec.mainClass=standin.StandIn -Dexec.classpathScope=test
 */
public final class StandIn {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request; params merge the query, a form body and a JSON object body. */
    public static final class Req {
        public final String host, method, path, body;
        public final Map<String, String> headers = new LinkedHashMap<>(), params = new LinkedHashMap<>();
        /** The body as sent (blobs are binary). */
        public byte[] bytes = new byte[0];

        Req(String host, String method, String path, String query, String body) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.body = body;
            form(query);
            String b = body.trim();
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(b).getAsJsonObject().entrySet())
                    if (!e.getValue().isJsonNull())
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } catch (RuntimeException notJson) {
                try {
                    if (b.contains("=")) form(b);
                } catch (IllegalArgumentException notForm) {
                    // a binary body, such as a blob
                }
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) params.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }

        /** A parameter, or "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** A header by case-insensitive name, or "" when absent. */
        public String header(String name) {
            String v = headers.get(name.toLowerCase());
            return v == null ? "" : v;
        }
    }

    /** An answer with another status than 200, or with headers of its own (they may replace Content-Type). */
    public static final class Reply {
        final int status;
        final Object body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String CONTROL = "standin.example";
    private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private static final List<JsonObject> log = new ArrayList<>();
    private static final Map<String, Map<String, Object>> tables = new ConcurrentHashMap<>();
    private static volatile JsonObject data;

    private StandIn() {
    }

    /** Starts the servers once per JVM (Robolectric may load this class in several class loaders). */
    public static synchronized void start() throws Exception {
        if (System.getProperty("standin.started") != null) return;
        reset();
        route(CONTROL, "/requests", r -> requests(r.p("host"), r.p("path")));
        route(CONTROL, "/reset", r -> {
            reset();
            return obj("status", "reset");
        });
        File dir = new File(StandIn.class.getResource("StandIn.class").toURI()).getParentFile();
        String[] names = dir.list((d, n) -> n.matches("[A-Za-z]+Api\\.class"));
        for (String n : names == null ? new String[0] : names)
            Class.forName("standin." + n.replace(".class", "")).getDeclaredMethod("register").invoke(null);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers(), null, null);
        for (int port : new int[]{443, 7443, 9443}) {
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.setExecutor(Executors.newCachedThreadPool(run -> {
                Thread t = new Thread(run, "standin");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", StandIn::serve);
            s.start();
        }
        System.setProperty("standin.started", "true");
    }

    /**
     * Starts the stand-in in a JVM of its own, once per JVM, and waits until it listens. Tests and
     * the start command use this: under Robolectric the app's TLS provider and class loaders are
     * not the JDK's, and the server is kept apart from them.
     */
    public static synchronized void startProcess() throws Exception {
        if (System.getProperty("standin.process") != null) return;
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp, StandIn.class.getName())
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        java.io.BufferedReader out = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("stand-in listening")) {
            System.out.println(line);
        }
        if (line == null) throw new IllegalStateException("the stand-in did not start");
        Thread drain = new Thread(() -> out.lines().forEach(System.out::println), "standin-out");
        drain.setDaemon(true);
        drain.start();
        System.setProperty("standin.process", "started");
    }

    /** The key of the stand-in's own TLS certificate (keys.sh makes it). */
    static KeyManager[] keyManagers() throws Exception {
        char[] pw = "standin".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        return kmf.getKeyManagers();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in listening on 127.0.0.1:443, 7443, 9443; routes: " + new java.util.TreeSet<>(routes.keySet()));
        Thread.currentThread().join();
    }

    /** Registers a handler for host + path; a path ending with "*" matches every path it starts. */
    public static void route(String host, String path, Handler h) {
        routes.put(host + path, h);
    }

    /** The data of stubs/server/data.json and data-*.json, reloaded on reset; handlers may change it in memory. */
    public static JsonObject data() {
        return data;
    }

    /** A named in-memory table, emptied on reset. */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> table(String name) {
        return (Map<String, V>) (Map<String, ?>) tables.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    /** The first element of data array `array` whose `key` equals `value`, or null. */
    public static JsonObject find(String array, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A JSON object from key, value pairs. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    public static Reply reply(int status, Object body) {
        return new Reply(status, body);
    }

    static synchronized void reset() throws Exception {
        java.nio.file.Path main = Paths.get(System.getProperty("standin.data", "stubs/server/data.json"));
        data = JsonParser.parseString(new String(Files.readAllBytes(main), StandardCharsets.UTF_8)).getAsJsonObject();
        // Each area may keep its data in a data-<area>.json beside it; its top-level keys join data().
        File[] areas = main.toAbsolutePath().getParent().toFile().listFiles((d, n) -> n.matches("data-.+\\.json"));
        for (File f : areas == null ? new File[0] : areas)
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(Files.readAllBytes(f.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                data.add(e.getKey(), e.getValue());
        tables.clear();
        synchronized (log) {
            log.clear();
        }
    }

    private static JsonArray requests(String host, String path) {
        JsonArray out = new JsonArray();
        synchronized (log) {
            for (JsonObject e : log)
                if ((host.isEmpty() || e.get("host").getAsString().equals(host)) && e.get("path").getAsString().contains(path))
                    out.add(e);
        }
        return out;
    }

    private static void serve(HttpExchange x) {
        try (x) {
            String host = x.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = x.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            byte[] raw = x.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            Req r = new Req(host, x.getRequestMethod(), path, x.getRequestURI().getRawQuery(), body);
            r.bytes = raw;
            x.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), String.join(",", v)));
            String best = host + path;
            if (!routes.containsKey(best))
                for (String k : routes.keySet())
                    if (k.endsWith("*") && (host + path).startsWith(k.substring(0, k.length() - 1)) && (!best.endsWith("*") || k.length() > best.length()))
                        best = k;
            Handler h = routes.get(best);
            Object out;
            try {
                out = h == null ? reply(404, obj("message", "no such service: " + host + path)) : h.handle(r);
            } catch (Exception e) {
                out = reply(500, obj("message", e.toString()));
            }
            int status = out instanceof Reply ? ((Reply) out).status : 200;
            Object o = out instanceof Reply ? ((Reply) out).body : out;
            // A byte[] answer is a file (an image), sent as it is.
            byte[] bytes = o instanceof byte[] ? (byte[]) o : (o instanceof String ? (String) o : GSON.toJson(o)).getBytes(StandardCharsets.UTF_8);
            if (!host.equals(CONTROL)) {
                JsonObject e = obj("host", host, "method", r.method, "path", path, "query", x.getRequestURI().getRawQuery(),
                        "headers", r.headers, "body", body, "status", status);
                synchronized (log) {
                    log.add(e);
                }
            }
            String type = o instanceof byte[] ? java.net.URLConnection.guessContentTypeFromName(path) : null;
            x.getResponseHeaders().set("Content-Type", type != null ? type : "application/json; charset=utf-8");
            if (out instanceof Reply) ((Reply) out).headers.forEach(x.getResponseHeaders()::set);
            x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = x.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
