// The shop server's stand-in for tests and the start command: answers the app's IHttpService calls on 127.0.0.1 at the base_url port.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShopServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Every seeded image URL and every /img/ path with no upload is answered with this same fixed
     * picture, whereas the real server's URLs give the pictures they name.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static HttpServer server;
    private static String base;
    private static volatile Store store;
    private static final Map<String, Object[]> OVERRIDES = new ConcurrentHashMap<>();

    private ShopServer() {
    }

    /** Starts the one server of this JVM (later calls do nothing) and returns its base URL. */
    public static synchronized String start() {
        if (server != null) {
            return base;
        }
        try {
            String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/config.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("name=\"base_url\"[^>]*>([^<]+)<").matcher(xml);
            if (!m.find()) {
                throw new IllegalStateException("no base_url in src/main/res/values/config.xml");
            }
            int port = URI.create(m.group(1).trim()).getPort();
            base = "http://127.0.0.1:" + port;
            store = new Store(base);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", ShopServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "shop-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        log("listening on " + base + "/");
        return base;
    }

    /** Puts every state back to the seed (users, carts, orders, stock, codes, uploads). */
    public static synchronized void reset() {
        if (server == null) {
            start();
        } else {
            store = new Store(base);
        }
        OVERRIDES.clear();
    }

    /**
     * Until the next reset (or a call with a null body), every call of this path (e.g. "Order/orderList")
     * is answered with this HTTP status and body as they are; status 0 closes the connection unanswered,
     * as a network failure does.
     */
    public static void override(String call, int status, String body) {
        if (body == null) {
            OVERRIDES.remove(call);
        } else {
            OVERRIDES.put(call, new Object[] {status, body});
        }
    }

    /** The last SMS code "sent" to this phone, or null. */
    public static String lastSmsCode(String phone) {
        synchronized (store) {
            return store.smsLast.get(phone);
        }
    }

    /** The app starts reported so far, each "device id/channel". */
    public static List<String> startReports() {
        synchronized (store) {
            return new ArrayList<>(store.starts);
        }
    }

    /** Marks an unpaid order (prepared id or order id) or a recharge order paid, as a payment callback would. */
    public static boolean markPaid(String id) {
        synchronized (store) {
            return store.markPaid(id);
        }
    }

    /** Accepts or rejects the bank-transfer proof of an order; accepting marks it paid. */
    public static boolean reviewTransfer(String orderId, boolean accept) {
        synchronized (store) {
            return store.reviewTransfer(orderId, accept);
        }
    }

    /** The shop ships a paid order (status 2 to 3). */
    public static boolean ship(String orderId) {
        synchronized (store) {
            return store.ship(orderId);
        }
    }

    /** The shop grants the refund applied for on an order (status 8 to 5/6/7), crediting the wallet. */
    public static boolean completeRefund(String orderId) {
        synchronized (store) {
            return store.completeRefund(orderId);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    static void log(String s) {
        System.out.println("[shop-server] " + s);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = read(ex.getRequestBody());
            Store st = store;
            if (path.startsWith("/img/")) {
                byte[] img;
                synchronized (st) {
                    img = st.uploads.get(path);
                }
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".jpg") ? "image/jpeg" : "image/png");
                send(ex, 200, img != null ? img : PNG);
                return;
            }
            Object[] override = OVERRIDES.get(path.substring(1));
            if (override != null) {
                if ((int) override[0] == 0) {
                    ex.close();
                } else {
                    send(ex, (int) override[0], ((String) override[1]).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Req r = new Req();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                form(query, r);
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8), r);
            }
            String json;
            synchronized (st) {
                json = st.call(path.substring(1), r);
            }
            if (json == null) {
                send(ex, 404, "{\"errno\":404,\"errdesc\":\"no such call\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, byte[] out) throws IOException {
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(String s, Req r) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            r.add(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body; bytes are handled as ISO-8859-1 text so they map one to one. */
    private static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                r.files.add(new Object[]{name.group(1), file.group(1), bytes});
            } else {
                r.add(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** One request: its fields (a name with "[]" is kept under the bare name too) and uploaded files. */
    static final class Req {
        final Map<String, List<String>> fields = new LinkedHashMap<>();
        final List<Object[]> files = new ArrayList<>();
        final Map<String, Object> top = new LinkedHashMap<>();
        String desc = "";

        void add(String k, String v) {
            fields.computeIfAbsent(k.endsWith("[]") ? k.substring(0, k.length() - 2) : k, x -> new ArrayList<>()).add(v);
        }

        String p(String k) {
            List<String> v = fields.get(k);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        List<String> ps(String k) {
            List<String> v = fields.get(k);
            return v == null ? new ArrayList<>() : v;
        }
    }
}
