/*
 * Stand-in for the app's backend (stubs/server): one JDK HttpServer on 127.0.0.1 that answers
 * every APIRequests endpoint under /api/<path> (Api), serves media files under /media/ and the
 * signed HLS CDN under /cdn/ (Media), and plays the UPI payment gateway under /pg/ (Api).
 * Under /admin/ a test publishes a newer app version, makes an endpoint's next call fail, or starts
 * the state afresh.
 * The catalogue comes from data.json; users, purchases, scores and the rest live in memory.
 * Run: java -cp <classes>:gson.jar server.BackendServer [port]   (default 8765; runs until killed)
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads each request whole into a Request before routing it: url-encoded or multipart form fields,
 * uploaded file parts, or a JSON body. It then passes the request by path prefix to the current
 * Api or to Media and writes back the Reply. Any exception on the way becomes a 500 and its stack
 * trace is printed, and a HEAD request gets only the status and headers. Handlers read the static
 * api field on every call, so a reset swaps the state for later requests without restarting the
 * server.
 */
public class BackendServer {

    /** Set once the server runs in this JVM; its value is the base URL. */
    public static final String STARTED = "iasmantra.server.started";

    /** The state being served; /admin/reset replaces it with a fresh one read from data.json. */
    private static volatile Api api;
    private static Media media;

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    /**
     * Starts the server once per JVM. Robolectric may load this class in several class loaders,
     * so the guard is a System property, not a static field.
     */
    public static synchronized void start(int port) {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        String base = "http://127.0.0.1:" + port;
        try {
            api = new Api(base);
            media = new Media(api);
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", BackendServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException("server replacement could not start on " + base, e);
        }
        System.setProperty(STARTED, base);
    }

    private static void handle(HttpExchange exchange) {
        try {
            Request request = new Request(exchange);
            Reply reply;
            if (request.path.startsWith("/api/")) {
                reply = api.call(request.path.substring(5), request);
            } else if (request.path.startsWith("/pg/")) {
                reply = api.gateway(request.path.substring(4), request);
            } else if (request.path.equals("/admin/version")) {
                reply = api.publishVersion(request);
            } else if (request.path.equals("/admin/fail")) {
                reply = api.failNext(request);
            } else if (request.path.equals("/admin/reset")) {
                api = new Api(api.base);
                media.api = api;
                reply = Reply.text(200, "OK");
            } else if (request.path.startsWith("/media/") || request.path.startsWith("/cdn/")) {
                reply = media.serve(request);
            } else {
                reply = Reply.text(404, "Not found");
            }
            send(exchange, reply);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, Reply.text(500, "Server error"));
            } catch (IOException ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(reply.status, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
    }

    /** A reply: status, content type and body bytes. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A file part of a multipart body. */
    static class Part {
        final String filename;
        final String type;
        final byte[] bytes;

        Part(String filename, String type, byte[] bytes) {
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The parts of a request the handlers read: form fields (url-encoded or multipart), files, JSON body. */
    static class Request {
        final String method;
        final String path;
        final String rawPath;
        final Map<String, String> query;
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        final HttpExchange exchange;
        JsonElement json;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            rawPath = exchange.getRequestURI().getRawPath();
            query = decodeForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = header("Content-Type");
            type = type == null ? "" : type;
            if (type.startsWith("application/x-www-form-urlencoded")) {
                form.putAll(decodeForm(new String(body, StandardCharsets.UTF_8)));
            } else if (type.startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
                if (m.find()) {
                    parseMultipart(body, m.group(1));
                }
            } else if (type.startsWith("application/json") && body.length > 0) {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A form field, or null. */
        String f(String name) {
            return form.get(name);
        }

        /** A form field as int, or -1. */
        int i(String name) {
            try {
                return Integer.parseInt(form.get(name).trim());
            } catch (RuntimeException e) {
                return -1;
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int end = indexOf(body, next, headerEnd + 4);
                if (end < 0) {
                    break;
                }
                byte[] data = Arrays.copyOfRange(body, headerEnd + 4, end);
                String name = find(headers, "name=\"([^\"]*)\"");
                String filename = find(headers, "filename=\"([^\"]*)\"");
                String type = find(headers, "(?i)content-type:\\s*([^\\r\\n]+)");
                if (name != null) {
                    if (filename != null) {
                        files.put(name, new Part(filename, type, data));
                    } else {
                        form.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = end + 2;
            }
        }

        private static String find(String text, String regex) {
            Matcher m = Pattern.compile(regex).matcher(text);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static Map<String, String> decodeForm(String text) {
            Map<String, String> map = new HashMap<>();
            if (text == null || text.isEmpty()) {
                return map;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return map;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
