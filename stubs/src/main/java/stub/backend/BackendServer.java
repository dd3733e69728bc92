/*
 * Stand-in of the app's backend: a small local HTTP server (JDK com.sun.net.httpserver + Gson)
 * answering the app's MapApi endpoints with the same reply envelope, plus its web pages and
 * images. Settings (system properties): backend.port (8930), backend.requestKey, backend.checkSign
 * (false = only log bad signatures), backend.latestVersion, backend.forceUpgrade.
 * Run: java -cp <classes>:<gson jar>:<resources> stub.backend.BackendServer
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;
    private final String requestKey;
    private final boolean checkSign;

    private BackendServer(int port) throws IOException {
        requestKey = System.getProperty("backend.requestKey", "dordanor-publicside");
        checkSign = !"false".equalsIgnoreCase(System.getProperty("backend.checkSign", "true"));
        api = new Api(requestKey, System.getProperty("backend.latestVersion"), System.getProperty("backend.forceUpgrade"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) {
                serve(ex);
            }
        });
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            log("listening on http://127.0.0.1:" + server.getPort() + "/ (latest app version "
                    + server.api.latestVersion + ", signature check " + (server.checkSign ? "on" : "log only") + ")");
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        log("stopped");
    }

    /** The last SMS code made for a mobile (null if none); the server has no SMS gateway. */
    public String lastSmsCode(String mobile) {
        return api.lastSmsCode(mobile);
    }

    public static void main(String[] args) throws InterruptedException {
        start(Integer.getInteger("backend.port", 8930));
        new CountDownLatch(1).await();
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/";
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            String id = query.containsKey("id") ? query.get("id") : "";
            if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/api/")) {
                post(ex, path.substring(1), base);
            } else if (path.startsWith("/images/")) {
                send(ex, 200, "image/png", Pages.png(path.substring(8).replace(".png", ""), 160, 120));
            } else if (path.startsWith("/upload/") && api.upload(path.substring(8)) != null) {
                Api.Upload up = api.upload(path.substring(8));
                send(ex, 200, up.contentType, up.bytes);
            } else if (path.equals("/app/latest.apk")) {
                byte[] apk = Arrays.copyOf(("PK stand-in package of the app, version " + api.latestVersion)
                        .getBytes(StandardCharsets.UTF_8), 4096);
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.equals("/api/basic/about.aspx")) {
                html(ex, Pages.about(query.containsKey("type") ? query.get("type") : "1"));
            } else if (path.equals("/api/people/popularize.aspx")) {
                html(ex, api.popularizePage(id, base));
            } else if (path.equals("/housingdetails.html")) {
                html(ex, api.buildingPage(id, base));
            } else if (path.equals("/informationDetail.html")) {
                html(ex, api.newsPage(id, base));
            } else if (path.equals("/sns/oauth2/access_token")) {
                send(ex, 200, "application/json; charset=utf-8",
                        WeChatSignIn.accessToken(query).getBytes(StandardCharsets.UTF_8));
            } else {
                log(ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log("error: " + e);
            e.printStackTrace(System.out);
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    private void post(HttpExchange ex, String path, String base) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields;
        List<Api.Part> files = new ArrayList<>();
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            fields = new LinkedHashMap<>();
            parseMultipart(body, boundary(type), fields, files);
        } else {
            fields = parseForm(new String(body, StandardCharsets.UTF_8));
        }
        StringBuilder line = new StringBuilder("POST /" + path + " " + fields);
        for (Api.Part p : files) line.append(" file ").append(p.name).append("=").append(p.fileName).append(" (").append(p.bytes.length).append(" bytes)");
        log(line.toString());

        String timeStamp = ex.getRequestHeaders().getFirst("timeStamp");
        String check = ex.getRequestHeaders().getFirst("requestCheck");
        String expected = Api.md5(keyValues(fields) + (timeStamp == null ? "" : timeStamp) + requestKey);
        Map<String, Object> reply = null;
        if (!expected.equals(check)) {
            log("  signature mismatch: got " + check + ", expected " + expected + (checkSign ? "" : " (ignored)"));
            if (checkSign) reply = Api.fail("签名错误");
        }
        if (reply == null) reply = api.call(path, fields, files, base);
        if (reply == null) {
            reply = Catalog.m("code", "404", "message", "接口不存在");
        }
        String json = GSON.toJson(reply);
        log("  -> " + (json.length() > 400 ? json.substring(0, 400) + "..." : json));
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Keys in ASCII order, key=value joined with &, as the app's StringUtil.getKeyValues does. */
    static String keyValues(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static void html(HttpExchange ex, String page) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    // ---- multipart/form-data (text parts and file parts) ----

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        return m.find() ? m.group(1) : "";
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, List<Api.Part> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, blank, start);
            if (headerEnd >= 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                String name = attr(headers, "name"), fileName = attr(headers, "filename");
                Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                if (name != null && fileName != null) {
                    files.add(new Api.Part(name, fileName, ct.find() ? ct.group(1).trim() : "", content));
                } else if (name != null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
