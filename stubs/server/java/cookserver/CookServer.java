// Stand-in CookBook server: JDK-only HTTP server on 127.0.0.1 for the app's exchange services, uploads and files.
package cookserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves, under /CookBook: POST exchange (JSON), POST avatarUpload and momentsUpload (multipart/form-data),
 * GET files/&lt;name&gt; (the data folder's files/ plus uploads). Data folder: stubs/server, or -Dcookserver.dir.
 */
public final class CookServer {
    private static final Map<Integer, CookServer> RUNNING = new HashMap<>();
    private static final AtomicLong UPLOADS = new AtomicLong();
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;

    /** Starts the server on this port once per JVM (class loader) and returns the running one. */
    public static synchronized CookServer start(int port) {
        CookServer s = RUNNING.get(port);
        if (s != null) return s;
        try {
            s = new CookServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("cookserver: cannot start on 127.0.0.1:" + port + ": " + e, e);
        }
        RUNNING.put(s.port(), s);
        return s;
    }

    public static void main(String[] args) throws InterruptedException {
        CookServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("CookBook stand-in server on http://127.0.0.1:" + s.port() + "/CookBook, data " + s.store.dir.toAbsolutePath());
        Thread.currentThread().join();
    }

    private CookServer(int port) throws Exception {
        store = new Store(Paths.get(System.getProperty("cookserver.dir", "stubs/server")));
        store.load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        store.port = http.getAddress().getPort();
        http.createContext("/CookBook/exchange", ex -> handle(ex, this::exchange));
        http.createContext("/CookBook/avatarUpload", ex -> handle(ex, this::avatarUpload));
        http.createContext("/CookBook/momentsUpload", ex -> handle(ex, this::momentsUpload));
        http.createContext("/CookBook/files/", ex -> handle(ex, this::file));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cookserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        // Started from a daemon thread so that the dispatcher thread is a daemon too and never holds the JVM open.
        Thread starter = new Thread(http::start, "cookserver-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    public int port() { return store.port; }

    /** Reloads the seed: drops users, posts, likes, orders and uploads made since. */
    public void reset() {
        synchronized (store) {
            try {
                store.load();
            } catch (Exception e) {
                throw new IllegalStateException("cookserver: cannot load seed: " + e, e);
            }
        }
    }

    public void stop() {
        synchronized (CookServer.class) {
            RUNNING.values().remove(this);
        }
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- handlers ----

    private interface Handler { byte[] run(HttpExchange ex, byte[] body) throws Exception; }

    private static void handle(HttpExchange ex, Handler h) throws IOException {
        byte[] out;
        try {
            out = h.run(ex, ex.getRequestBody().readAllBytes());
        } catch (Exception e) {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            out = "0\n".getBytes(StandardCharsets.UTF_8);
            if (ex.getRequestURI().getPath().endsWith("/exchange")) {
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                out = Json.write(Map.of("iCode", 0, "sMsg", "服务器错误: " + e, "data", Map.of())).getBytes(StandardCharsets.UTF_8);
            }
        }
        int code = out == null ? 404 : 200;
        if (out == null) out = "not found\n".getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, "HEAD".equals(ex.getRequestMethod()) ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            if (!"HEAD".equals(ex.getRequestMethod())) o.write(out);
        }
    }

    @SuppressWarnings("unchecked")
    private byte[] exchange(HttpExchange ex, byte[] body) {
        Map<String, Object> req = (Map<String, Object>) Json.parse(new String(body, StandardCharsets.UTF_8));
        Map<String, Object> reply;
        synchronized (store) {
            reply = Services.call(store, (String) req.get("service"), (Map<String, Object>) req.get("params"));
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        return Json.write(reply).getBytes(StandardCharsets.UTF_8);
    }

    /** SocketHttpRequester's form: text field user_id and one file field fieldNameHere0. Replies "1" or "0". */
    private byte[] avatarUpload(HttpExchange ex, byte[] body) {
        String user = null;
        Part file = null;
        for (Part p : multipart(ex, body)) {
            if (p.filename == null && "user_id".equals(p.name) && user == null) user = p.text();
            if (p.filename != null && file == null) file = p;
        }
        boolean ok;
        synchronized (store) {
            Store.User u = store.user(user == null ? null : user.trim());
            ok = u != null && file != null && file.data.length > 0;
            if (ok) u.avatar = keep(file);
        }
        return text(ex, ok);
    }

    /** HttpPostUploadUtil's form: text field moments_id and file fields filepath0..4, kept in index order. */
    private byte[] momentsUpload(HttpExchange ex, byte[] body) {
        String id = null;
        List<Part> files = new ArrayList<>();
        for (Part p : multipart(ex, body)) {
            if (p.filename == null && "moments_id".equals(p.name) && id == null) id = p.text().trim();
            if (p.filename != null && p.data.length > 0) files.add(p);
        }
        files.sort((a, b) -> Long.compare(index(a.name), index(b.name)));
        boolean ok;
        synchronized (store) {
            Store.Moment m = id == null ? null : store.moments.get(id);
            ok = m != null && !files.isEmpty();
            if (ok) for (Part p : files) m.images.add(keep(p));
        }
        return text(ex, ok);
    }

    private byte[] file(HttpExchange ex, byte[] body) throws IOException {
        String name = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/CookBook/files/".length()), StandardCharsets.UTF_8);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) return null;
        byte[] data;
        synchronized (store) {
            data = store.uploads.get(name);
        }
        Path f = store.dir.resolve("files").resolve(name);
        if (data == null && Files.isRegularFile(f)) data = Files.readAllBytes(f);
        if (data == null) return null;
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        Map<String, String> types = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif",
                "wav", "audio/wav", "mp3", "audio/mpeg", "apk", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Content-Type", types.getOrDefault(ext, "application/octet-stream"));
        return data;
    }

    // ---- uploads ----

    /** Stores an uploaded file under a new unique name (the client caches images by URL); returns the name. */
    private String keep(Part p) {
        String base = p.filename.substring(Math.max(p.filename.lastIndexOf('/'), p.filename.lastIndexOf('\\')) + 1);
        String ext = base.contains(".") ? base.substring(base.lastIndexOf('.')).toLowerCase() : "";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
        String name = "up" + System.currentTimeMillis() + "_" + UPLOADS.incrementAndGet() + ext;
        store.uploads.put(name, p.data);
        return name;
    }

    private static long index(String field) {
        String digits = field == null ? "" : field.replaceAll("^.*?(\\d*)$", "$1");
        return digits.isEmpty() ? Long.MAX_VALUE : Long.parseLong(digits);
    }

    private static byte[] text(HttpExchange ex, boolean ok) {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        return (ok ? "1\n" : "0\n").getBytes(StandardCharsets.UTF_8);
    }

    private static final class Part {
        String name, filename;
        byte[] data;

        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    /** Lenient multipart/form-data reader: parts between "--boundary" lines, headers up to the blank line. */
    private static List<Part> multipart(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        String boundary = bm.find() ? bm.group(1).trim() : null;
        if (boundary == null) { // no header: take the first "--" line of the body
            String head = new String(body, 0, Math.min(body.length, 200), StandardCharsets.ISO_8859_1).trim();
            boundary = head.startsWith("--") ? head.split("\r?\n")[0].substring(2) : "";
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = boundary.isEmpty() ? -1 : indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            int end = next < 0 ? body.length : next;
            if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int hs = indexOf(body, new byte[] {'\r', '\n'}, start) + 2;
            int he = indexOf(body, crlf2, hs - 2);
            if (hs >= 2 && he >= 0 && he + 4 <= end) {
                String headers = new String(body, hs, he - hs, StandardCharsets.UTF_8);
                Part p = new Part();
                Matcher m = NAME.matcher(headers);
                p.name = m.find() ? m.group(1) : null;
                m = FILENAME.matcher(headers);
                p.filename = m.find() ? m.group(1) : null;
                p.data = java.util.Arrays.copyOfRange(body, he + 4, end);
                parts.add(p);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
