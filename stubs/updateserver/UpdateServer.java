// Stand-in for the app's update/install server (com.ixletor.ApiClient): update answers from updates.json, install reports go to a log.
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Run from the repo root: {@code java stubs/updateserver/UpdateServer.java [port]} (default 8765), serving
 * stubs/updateserver/updates.json and logging to stubs/updateserver/requests.log. Tests call {@link #start}.
 * <ul>
 * <li>{@code GET /updateVersion/{package}/{versionName}/{versionCode}}: the entry of the data file whose "package" is
 * {package} and whose "versionCode" is the highest one above {versionCode}, with "status":200 added; else
 * {@code {"status":404}} (HTTP 200 both, as the app reads the status from the body).</li>
 * <li>{@code GET /install?...}: appends "install QUERY" to the log, answers {@code {"status":200}}.</li>
 * </ul>
 * The data file is read at each request: a JSON list of objects with "package" and "versionCode" (which app and
 * version the entry is for) and the fields the app reads: "title", "message", "packageName", "directUrl",
 * "updateType", "force_update".
 */
public class UpdateServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dir = Paths.get("stubs", "updateserver");
        start(port, dir.resolve("updates.json"), dir.resolve("requests.log"));
        System.out.println("Update server on http://localhost:" + port + ", log " + dir.resolve("requests.log"));
    }

    /** Starts the server on the loopback address; port 0 takes a free port (read it from getAddress()). */
    public static HttpServer start(int port, Path dataFile, Path logFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/updateVersion/", ex -> {
            String[] p = ex.getRequestURI().getPath().split("/");
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 404);
            if (p.length == 5) {
                long best = Long.parseLong(p[4]);
                for (Object o : (List<?>) new Json(Files.readString(dataFile)).value()) {
                    Map<?, ?> entry = (Map<?, ?>) o;
                    long code = ((Number) entry.get("versionCode")).longValue();
                    if (p[2].equals(entry.get("package")) && code > best) {
                        best = code;
                        answer.clear();
                        answer.put("status", 200);
                        for (Map.Entry<?, ?> e : entry.entrySet()) answer.put((String) e.getKey(), e.getValue());
                    }
                }
            }
            reply(ex, answer);
        });
        server.createContext("/install", ex -> log(ex, logFile, "install " + ex.getRequestURI().getQuery()));
        server.start();
        return server;
    }

    private static void log(HttpExchange ex, Path logFile, String line) throws IOException {
        Files.write(logFile, (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 200);
        reply(ex, answer);
    }

    private static void reply(HttpExchange ex, Map<String, Object> answer) throws IOException {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Object> e : answer.entrySet()) {
            Object v = e.getValue();
            b.append(b.length() > 1 ? "," : "").append(quote(e.getKey())).append(':')
                    .append(v instanceof String ? quote((String) v) : String.valueOf(v));
        }
        byte[] body = b.append('}').toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < ' ') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** A small JSON reader: objects become maps, arrays lists, numbers Long or Double. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                boolean object = c == '{';
                char end = object ? '}' : ']';
                Map<String, Object> map = new LinkedHashMap<>();
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == end) {
                    i++;
                } else {
                    do {
                        if (object) {
                            String key = (String) value();
                            skip();
                            if (s.charAt(i++) != ':') throw new IllegalArgumentException("':' expected at " + (i - 1));
                            map.put(key, value());
                        } else {
                            list.add(value());
                        }
                        skip();
                    } while (s.charAt(i++) == ',');
                    if (s.charAt(i - 1) != end) throw new IllegalArgumentException(end + " expected at " + (i - 1));
                }
                return object ? map : list;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; b.append(c)) {
                    if (c != '\\') continue;
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else {
                        c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                    }
                }
                return b.toString();
            }
            int start = i;
            while (i < s.length() && "+-.eE0123456789truefalsn".indexOf(s.charAt(i)) >= 0) i++;
            String t = s.substring(start, i);
            if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
            if (t.equals("null")) return null;
            return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
