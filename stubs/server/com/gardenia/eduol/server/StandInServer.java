package com.gardenia.eduol.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend: a small working replacement on the JDK's HttpServer, bound to
 * 127.0.0.1 on a free port, over the seed data in stubs/server/data. Requests are form posts
 * (Retrofit @FieldMap); each answer is the app's envelope {"S": status, "V": value, "msg": text},
 * save the files and web pages it serves under a path prefix (uploads, NAME_<id>.html pages) and the
 * files that routes answer (file()); files honour byte ranges.
 * Handlers run one at a time on the server's dispatcher thread, so the stores need no locking.
 */
public class StandInServer {

    /** Status RxUtils.transformResult takes as success. */
    public static final int OK = 1;
    /** Status the screens take as "no data". */
    public static final int NO_DATA = 2000;
    public static final int FAILED = 0;

    /** One endpoint: the decoded form (and query) params in, the envelope's parts out. */
    public interface Handler {
        Reply handle(Map<String, String> params);
    }

    /** One web page: the number in its path (PREFIX + id + ".html") in, the HTML out, or null for none. */
    public interface PageHandler {
        String page(int id);
    }

    /** A file or page served as it is, outside the envelope; a "Range: bytes=from-[to]" request gets those bytes (206). */
    static class Content {
        final byte[] bytes;
        final String type;
        /** When set, the bytes go this many at a time, PACE_MS apart, as over a network. */
        int chunk;

        Content(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    public static class Reply {
        final int status;
        final Object value;
        final String msg;
        /** The cookie of a session this reply opens (openSession), set on the answer. */
        String session;

        Reply(int status, Object value, String msg) {
            this.status = status;
            this.value = value;
            this.msg = msg;
        }

        Reply opening(String session) {
            this.session = session;
            return this;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    /** Files posted as multipart parts, served back under FILES + their name. */
    private static final String FILES = "/files/";
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();
    /** What is served outside the envelope: path prefix -> the rest of the path in, the content (or null) out. */
    private static final Map<String, Function<String, Content>> CONTENT = new HashMap<>();
    private static final String SESSION_COOKIE = "JSESSIONID=";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final int PACE_MS = 100;
    private static HttpServer server;
    /** The user of the session the request being handled came with, or null. */
    private static JsonObject sessionUser;
    private static Store store;

    /** Starts the server with fresh data (if not running) and returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            store = new Store(new File("stubs/server/data"));
            ROUTES.clear();
            UPLOADS.clear();
            CONTENT.clear();
            content(FILES, name -> UPLOADS.containsKey(name) ? new Content(UPLOADS.get(name), "application/octet-stream") : null);
            TestBankEndpoints.register(store);
            AccountEndpoints.register(store);
            HomeEndpoints.register(store);
            PracticeEndpoints.register(store);
            CourseEndpoints.register(store);
            OfflineBankEndpoints.register(store);
            MineEndpoints.register(store);
            VideoEndpoints.register(store);
            DownloadEndpoints.register(store);
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", StandInServer::serve);
            server.start();
        }
        return baseUrl();
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops the server; the next start() reloads the seed data. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            store = null;
        }
    }

    /** The running server's in-memory data. */
    public static synchronized Store store() {
        return store;
    }

    static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** Serves what source gives for the paths under prefix (it gets the rest of the path). */
    static void content(String prefix, Function<String, Content> source) {
        CONTENT.put(prefix, source);
    }

    /** Serves the pages PREFIX + id + ".html", e.g. "/app/appNews_" for /app/appNews_3.html. */
    static void page(String prefix, PageHandler handler) {
        content(prefix, rest -> {
            String html = rest.matches("\\d+\\.html") ? handler.page(Integer.parseInt(rest.substring(0, rest.length() - 5))) : null;
            return html == null ? null : new Content(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
        });
    }

    /** Opens a session for the user; the answer is the cookie ("JSESSIONID=token") that names it. */
    public static synchronized String openSession(int userId) {
        JsonObject session = new JsonObject();
        session.addProperty("userId", userId);
        session.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        store.insert("sessions", session);
        return SESSION_COOKIE + session.get("token").getAsString();
    }

    /** The user whose session cookie (opened by a sign-in) came with the request being handled, or null. */
    static JsonObject sessionUser() {
        return sessionUser;
    }

    static Reply ok(Object value) {
        return new Reply(OK, value, "");
    }

    static Reply noData() {
        return new Reply(NO_DATA, null, "暂无数据");
    }

    static Reply fail(String msg) {
        return new Reply(FAILED, null, msg);
    }

    /** An answer that is a file, served as it is (outside the envelope). */
    static Reply file(byte[] bytes, String type) {
        return ok(new Content(bytes, type));
    }

    static int intParam(Map<String, String> params, String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Page "pageIndex" (1-based, default 1) of "pageSize" rows (default 10); no data if empty. */
    static Reply page(List<JsonObject> rows, Map<String, String> params) {
        int size = Math.max(1, intParam(params, "pageSize", 10));
        int from = (Math.max(1, intParam(params, "pageIndex", 1)) - 1) * size;
        if (from >= rows.size()) {
            return noData();
        }
        return ok(rows.subList(from, Math.min(from + size, rows.size())));
    }

    private static void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        // A path that starts with "//" (the offline bank's URL has one) reaches here as an authority.
        String path = (uri.getRawAuthority() == null ? "" : "/" + uri.getRawAuthority()) + uri.getPath();
        Handler handler = ROUTES.get(path);
        int code = 200;
        String text;
        for (Map.Entry<String, Function<String, Content>> source : CONTENT.entrySet()) {
            Content content = path.startsWith(source.getKey()) ? source.getValue().apply(path.substring(source.getKey().length())) : null;
            if (content != null) {
                send(exchange, content);
                return;
            }
        }
        if (handler == null) {
            code = 404;
            text = "no endpoint " + path;
        } else {
            Map<String, String> params = new HashMap<>();
            decode(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                decodeParts(body, type.substring(type.indexOf("boundary=") + 9), params);
            } else {
                decode(new String(body, StandardCharsets.UTF_8), params);
            }
            sessionUser = userOfSession(exchange.getRequestHeaders().getFirst("Cookie"));
            try {
                Reply reply = handler.handle(params);
                if (reply.value instanceof Content) {
                    send(exchange, (Content) reply.value);
                    return;
                }
                if (reply.session != null) {
                    exchange.getResponseHeaders().set("Set-Cookie", reply.session + "; Path=/");
                }
                JsonObject envelope = new JsonObject();
                envelope.addProperty("S", reply.status);
                envelope.add("V", GSON.toJsonTree(reply.value));
                envelope.addProperty("msg", reply.msg);
                text = GSON.toJson(envelope);
            } catch (RuntimeException e) {
                code = 500;
                text = e.toString();
            }
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (code == 200 ? "application/json" : "text/plain") + ";charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The content, or the bytes of its "Range: bytes=from-[to]" (206; 416 past its end). */
    private static void send(HttpExchange exchange, Content content) throws IOException {
        int from = 0;
        int to = content.bytes.length - 1;
        Matcher range = RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
        if (range.matches()) {
            from = Integer.parseInt(range.group(1));
            to = range.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(range.group(2)));
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + content.bytes.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", content.type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(range.matches() ? 206 : 200, to - from + 1);
        if (content.chunk > 0) {
            // on a thread of its own, so that other requests are answered meanwhile
            int start = from;
            int end = to + 1;
            new Thread(() -> pace(exchange, content, start, end), "paced " + exchange.getRequestURI()).start();
            return;
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content.bytes, from, to - from + 1);
        }
    }

    /** Sends the bytes from start to end a chunk at a time; a client that goes away ends it. */
    private static void pace(HttpExchange exchange, Content content, int start, int end) {
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = start; at < end; at += content.chunk) {
                out.write(content.bytes, at, Math.min(content.chunk, end - at));
                out.flush();
                Thread.sleep(PACE_MS);
            }
        } catch (IOException | InterruptedException e) {
            exchange.close();
        }
    }

    private static JsonObject userOfSession(String cookie) {
        if (cookie == null || !cookie.startsWith(SESSION_COOKIE)) {
            return null;
        }
        for (JsonObject session : store.table("sessions")) {
            if (session.get("token").getAsString().equals(cookie.substring(SESSION_COOKIE.length()))) {
                return store.find("users", session.get("userId").getAsInt());
            }
        }
        return null;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * A multipart body: a text part becomes a param; a file part is kept and served, and its param
     * is the file's URL on this server.
     */
    private static void decodeParts(byte[] body, String boundary, Map<String, String> params) {
        // ISO-8859-1 maps each byte to one char, so part offsets are byte offsets.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int at = all.indexOf(delimiter); at >= 0; ) {
            int next = all.indexOf("\r\n" + delimiter, at + delimiter.length());
            int headersEnd = all.indexOf("\r\n\r\n", at);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, at, headersEnd - at, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName == null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                String stored = UPLOADS.size() + 1 + "-" + fileName;
                UPLOADS.put(stored, content);
                params.put(name, baseUrl() + FILES + stored);
            }
            at = next + 2;
        }
    }

    private static String headerValue(String headers, String key) {
        int start = headers.indexOf(" " + key + "=\"");
        if (start < 0) {
            start = headers.indexOf(";" + key + "=\"");
        }
        if (start < 0) {
            return null;
        }
        start += key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static void decode(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Runs the server by hand (from the project folder, where stubs/server/data is) until the process is killed. */
    public static void main(String[] args) {
        System.out.println(start());
    }
}
