// Stand-in for the store server (tvapp.appstore.example over HTTPS, pv.sohu.com over HTTP),
// written for tests and local runs; not the real server. Serves files from stubs/store-data.
package store;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.*;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StoreServer {
    static final String LIST_KEY = "YOUR_AES_KEY_16B", FILE_KEY = "YOUR_16_BYTE_KEY";
    static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    static final SecureRandom RND = new SecureRandom();
    static final Gson GSON = new Gson();

    private StoreServer() {}

    /** Starts both listeners once per JVM (the flag lives in a System property, shared by all class loaders). */
    public static synchronized void ensureStarted() {
        if (System.getProperty("store.started") != null) return;
        try {
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "store-server");
                t.setDaemon(true);
                return t;
            });
            // The JDK's dispatcher thread inherits daemon status from the thread that calls start().
            Thread starter = new Thread(() -> {
                try { startHttps(pool); startHttp(pool); } catch (Exception e) { throw new RuntimeException(e); }
            }, "store-starter");
            starter.setDaemon(true);
            Throwable[] err = new Throwable[1];
            starter.setUncaughtExceptionHandler((t, e) -> err[0] = e);
            starter.start();
            starter.join();
            if (err[0] != null) throw new IllegalStateException("store server failed to start", err[0]);
        } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        System.setProperty("store.started", "true");
    }

    static void startHttps(ExecutorService pool) throws Exception {
        HttpsServer s = (HttpsServer) bind(443, true);
        if (s == null) return;
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("store.keystore", "stubs/store.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        serve(s, StoreServer::store, pool);
    }

    static void startHttp(ExecutorService pool) throws IOException {
        HttpServer s = bind(80, false);
        if (s != null) serve(s, StoreServer::sohu, pool);
    }

    /** The server on 127.0.0.1:port, or null when the port is taken (the store is already up). */
    static HttpServer bind(int port, boolean https) throws IOException {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        try {
            return https ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
        } catch (BindException e) {
            System.out.println("[store] :" + port + " in use, assuming the store server is already running");
            return null;
        }
    }

    static void serve(HttpServer s, Route route, ExecutorService pool) {
        s.createContext("/", wrap(route));
        s.setExecutor(pool);
        s.start();
    }

    interface Route { int handle(HttpExchange x, String path) throws Exception; }

    /** Applies the store.down switch, runs the route, logs one line per request. */
    static HttpHandler wrap(Route r) {
        return x -> {
            String path = x.getRequestURI().getPath();
            int status;
            try {
                status = down(path) ? send(x, 503, null, null) : r.handle(x, path);
            } catch (Exception e) {
                System.out.println("[store] error " + e);
                status = 500;
                try { x.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
            } finally { x.close(); }
            System.out.println("[store] " + x.getRequestMethod() + " " + path + " " + status);
        };
    }

    static boolean down(String path) {
        String d = System.getProperty("store.down", "");
        for (String p : d.split(",")) if (!p.trim().isEmpty() && path.startsWith(p.trim())) return true;
        return false;
    }

    static Path data(String name) { return Paths.get(System.getProperty("store.data", "stubs/store-data"), name); }

    static int store(HttpExchange x, String path) throws Exception {
        String m = x.getRequestMethod();
        if (m.equals("POST") && path.endsWith("/box/appList/")) return appList(x);
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (m.equals("HEAD") && path.endsWith("/apk/" + last)) return apk(x, data("apk/" + last), last);
        if (!m.equals("GET")) return send(x, 404, null, null);
        if (path.endsWith("/marketapp_list.json")) return file(x, data("tabs.json"), "application/json");
        if (path.endsWith("/password.txt")) return send(x, 200, "text/plain", encFile("passwords.json"));
        if (path.endsWith("/forbidden_area.txt")) return send(x, 200, "text/plain", encFile("areas.json"));
        int i = path.lastIndexOf('/');
        String dir = path.substring(0, Math.max(i, 0)), name = path.substring(i + 1);
        if (name.isEmpty() || name.contains("..")) return send(x, 404, null, null);
        if (dir.endsWith("/img")) return file(x, data("img/" + name), "image/png");
        if (dir.endsWith("/apk")) return apk(x, data("apk/" + name), name);
        return send(x, 404, null, null);
    }

    static int appList(HttpExchange x) throws Exception {
        String key;
        try {
            JsonObject req = JsonParser.parseString(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement k = req.get("searchKey");
            if (k == null || !k.isJsonPrimitive() || !k.getAsJsonPrimitive().isString()) throw new IllegalArgumentException();
            key = k.getAsString().toLowerCase(Locale.ROOT);
        } catch (RuntimeException e) {
            return send(x, 200, "application/json", "{\"code\":400,\"msg\":\"bad request\",\"data\":null}");
        }
        JsonArray all = JsonParser.parseString(Files.readString(data("catalogue.json"))).getAsJsonObject().getAsJsonArray("boxApps");
        JsonArray kept = new JsonArray();
        for (JsonElement e : all) {
            JsonObject a = e.getAsJsonObject();
            if (key.isEmpty() || has(a, "name", key) || has(a, "nameEn", key) || has(a, "packageName", key)) kept.add(a);
        }
        JsonObject list = new JsonObject();
        list.add("boxApps", kept);
        StringBuilder iv = new StringBuilder();
        for (int i = 0; i < 16; i++) iv.append(CHARS.charAt(RND.nextInt(CHARS.length())));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(LIST_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.toString().getBytes(StandardCharsets.UTF_8)));
        JsonObject d = new JsonObject();
        d.addProperty("iv", iv.toString());
        d.addProperty("sign", Base64.getEncoder().encodeToString(c.doFinal(GSON.toJson(list).getBytes(StandardCharsets.UTF_8))));
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.addProperty("msg", "success");
        r.add("data", d);
        return send(x, 200, "application/json", GSON.toJson(r));
    }

    static boolean has(JsonObject a, String field, String key) {
        JsonElement v = a.get(field);
        return v != null && v.isJsonPrimitive() && v.getAsString().toLowerCase(Locale.ROOT).contains(key);
    }

    /** pv.sohu.com: /cityjson answers with the caller's ip and its city from cities.tsv. */
    static int sohu(HttpExchange x, String path) throws Exception {
        if (!x.getRequestMethod().equals("GET") || !path.equals("/cityjson")) return send(x, 404, null, null);
        String ip = x.getRemoteAddress().getAddress().getHostAddress(), city = "";
        Path f = data("cities.tsv");
        if (Files.exists(f)) for (String l : Files.readAllLines(f)) {
            String[] p = l.split("\t", 2);
            if (p.length == 2 && p[0].trim().equals(ip)) city = p[1].trim();
        }
        return send(x, 200, "text/javascript; charset=utf-8",
                "var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"\", \"cname\": \"" + city + "\"};");
    }

    static int file(HttpExchange x, Path f, String type) throws IOException {
        if (!Files.isRegularFile(f)) return send(x, 404, null, null);
        x.getResponseHeaders().set("Content-Type", type);
        byte[] b = Files.readAllBytes(f);
        x.sendResponseHeaders(200, b.length);
        x.getResponseBody().write(b);
        return 200;
    }

    /**
     * Streams the apk in 8 chunks ~300 ms apart so a client sees download progress. Answers a
     * "Range: bytes=a-b" request with 206 and that part, and HEAD with the headers alone.
     */
    static int apk(HttpExchange x, Path f, String name) throws Exception {
        if (!Files.isRegularFile(f) || name.contains("..")) return send(x, 404, null, null);
        byte[] b = Files.readAllBytes(f);
        int total = b.length, code = 200;
        x.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        x.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        if (x.getRequestMethod().equals("HEAD")) {
            x.getResponseHeaders().set("Content-Length", String.valueOf(total));
            x.sendResponseHeaders(200, -1);
            return 200;
        }
        String range = x.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] r = range.substring(6).split("-", -1);
            int from = Integer.parseInt(r[0]), to = r[1].isEmpty() ? total - 1 : Math.min(Integer.parseInt(r[1]), total - 1);
            b = java.util.Arrays.copyOfRange(b, from, to + 1);
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
            code = 206;
        }
        x.sendResponseHeaders(code, b.length);
        OutputStream out = x.getResponseBody();
        int chunk = Math.max(1, (b.length + 7) / 8);
        for (int off = 0; off < b.length; off += chunk) {
            Thread.sleep(300);
            out.write(b, off, Math.min(chunk, b.length - off));
            out.flush();
        }
        return code;
    }

    static int send(HttpExchange x, int code, String type, String body) throws IOException {
        if (body == null) { x.sendResponseHeaders(code, -1); return code; }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        return code;
    }

    static String encFile(String name) throws Exception { return encode(Files.readString(data(name))); }

    /** Base64 of AES/ECB/PKCS5Padding with FILE_KEY: the form of password.txt, forbidden_area.txt and the assets. */
    public static String encode(String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(FILE_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 3 && args[0].equals("encode")) {
            Files.writeString(Paths.get(args[2]), encode(Files.readString(Paths.get(args[1]))));
            return;
        }
        if (args.length > 0) {
            System.err.println("usage: StoreServer [encode <in.json> <out>]");
            System.exit(2);
        }
        ensureStarted();
        System.out.println("[store] listening on 127.0.0.1:443 (https) and 127.0.0.1:80 (http)");
        new CountDownLatch(1).await();
    }
}
