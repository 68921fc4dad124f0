/*
 * Stand-in for the event server the app downloads its container and event data from (not part of the app).
 * JDK only. Start:  java stubs/server/SnapServer.java PORT DATA_DIR   (e.g. 8089 stubs/server/data); listens on 127.0.0.1 only.
 * Tests start it in-process: SnapServer.start(0, dataDir) (port 0 = a free port; getAddress().getPort()), then stop(0); they load
 * sample events with eventData(folder, locale).
 *
 * Every answer is computed from DATA_DIR and the request. JSON answers are {"tables": {"Table": [rows]}} (the app's import format).
 *   GET /maps/<file>, /images/<file>      the files under DATA_DIR/maps, DATA_DIR/images
 *   GET /container?appKey=K&locale=L      {"version": N, "tables": {"SnapEvents": [...], "Locales": [...]}} from DATA_DIR/container.json:
 *                                         the events whose appKey is K, and the Locales rows of K (the app's) and of those events
 *   GET /events/lookup?code=C&appKey=K&locale=L  {"tables": {"SnapEvents": [row]}} of the event of app K whose code is C (any case),
 *                                         else 404
 *   GET /events/<appId>/info?appKey=K&locale=L  the same for the event of app K with that appId (the link a QR code holds), else 404
 *   GET /events/<appId>/data?locale=L[&password=P] the event's data: DATA_DIR/events/<appId>/*.json merged in file-name order (each
 *                                         table's rows concatenated); 404 when there is no such folder; 403 {"error": ...} when the event
 *                                         is locked ("locked": 1 in container.json) and P is not its password.
 * In answered rows (container and event data), a value given per locale ({"en": "...", "fr": "..."}) becomes the text of locale L
 * (else "en", else the first); the SnapEvents column "password" is never sent. In event data, every string starting with "images/" or "maps/" becomes a full URL
 * of this server (http://127.0.0.1:PORT/...). Errors are {"error": "..."}.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SnapServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("SnapServer on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + args[1]);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port); stop it with stop(0). */
    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataDir, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            } catch (Exception e) {
                send(exchange, 500, "application/json", error(String.valueOf(e)));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File dataDir, String base) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String locale = query.get("locale");
        if (path.length == 2 && (path[0].equals("maps") || path[0].equals("images"))) {
            File file = new File(new File(dataDir, path[0]), path[1]);
            if (file.isFile()) {
                send(exchange, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "application/json", error("no file " + path[1]));
            }
            return;
        }
        Map<String, Object> container = asObject(parse(new String(Files.readAllBytes(new File(dataDir, "container.json").toPath()),
                StandardCharsets.UTF_8)));
        List<Object> events = asList(container.get("SnapEvents"));
        List<Object> locales = asList(container.get("Locales"));
        if (path.length == 1 && path[0].equals("container")) {
            String appKey = query.get("appKey");
            List<Object> offered = rows(events, "appKey", appKey, locale);
            List<String> owners = new ArrayList<>(Arrays.asList(appKey));
            for (Object event : offered) {
                owners.add((String) asObject(event).get("appId"));
            }
            List<Object> offeredLocales = new ArrayList<>();
            for (String owner : owners) {
                offeredLocales.addAll(rows(locales, "appId", owner, locale));
            }
            Map<String, Object> answer = tables("SnapEvents", offered);
            asObject(answer.get("tables")).put("Locales", offeredLocales);
            answer.put("version", container.get("version"));
            send(exchange, 200, "application/json", write(answer));
        } else if (path.length == 2 && path[0].equals("events") && path[1].equals("lookup")) {
            List<Object> found = new ArrayList<>();
            for (Object event : rows(events, "appKey", query.get("appKey"), locale)) {
                if (String.valueOf(asObject(event).get("code")).equalsIgnoreCase(query.get("code"))) {
                    found.add(event);
                }
            }
            sendRows(exchange, "SnapEvents", found, "no event with code " + query.get("code"));
        } else if (path.length == 3 && path[0].equals("events") && path[2].equals("info")) {
            sendRows(exchange, "SnapEvents", rows(rows(events, "appKey", query.get("appKey"), locale), "appId", path[1], locale),
                    "no event " + path[1]);
        } else if (path.length == 3 && path[0].equals("events") && path[2].equals("data")) {
            File folder = new File(new File(dataDir, "events"), path[1]);
            Map<String, Object> event = null;
            for (Object row : events) {
                if (path[1].equals(asObject(row).get("appId"))) {
                    event = asObject(row);
                }
            }
            if (!folder.isDirectory()) {
                send(exchange, 404, "application/json", error("no event " + path[1]));
            } else if (event != null && "1".equals(String.valueOf(event.get("locked")))
                    && !String.valueOf(event.get("password")).equals(query.get("password"))) {
                send(exchange, 403, "application/json", error("wrong password for event " + path[1]));
            } else {
                send(exchange, 200, "application/json", write(links(merge(folder, locale), base)));
            }
        } else {
            send(exchange, 404, "application/json", error("unknown request " + exchange.getRequestURI()));
        }
    }

    /** The rows whose column equals value (all rows when column is null), localized, without passwords. */
    private static List<Object> rows(List<Object> all, String column, String value, String locale) {
        List<Object> result = new ArrayList<>();
        for (Object row : all) {
            Map<String, Object> source = asObject(row);
            if (column != null && (value == null || !value.equals(source.get(column)))) {
                continue;
            }
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : source.entrySet()) {
                Object cell = entry.getValue();
                if (cell instanceof Map) {
                    Map<String, Object> texts = asObject(cell);
                    cell = texts.containsKey(locale) ? texts.get(locale)
                            : texts.containsKey("en") ? texts.get("en") : texts.values().iterator().next();
                }
                if (!entry.getKey().equals("password")) {
                    copy.put(entry.getKey(), cell);
                }
            }
            result.add(copy);
        }
        return result;
    }

    /** The event's data in locale, as JSON text, with its data links as they are in its files. */
    public static String eventData(File folder, String locale) throws IOException {
        return new String(write(merge(folder, locale)), StandardCharsets.UTF_8);
    }

    /** The event's part files merged in file-name order: each table's rows concatenated and localized. */
    private static Map<String, Object> merge(File folder, String locale) throws IOException {
        File[] parts = folder.listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(parts);
        Map<String, Object> merged = new LinkedHashMap<>();
        for (File part : parts) {
            Map<String, Object> partTables = asObject(asObject(parse(new String(Files.readAllBytes(part.toPath()),
                    StandardCharsets.UTF_8))).get("tables"));
            for (Map.Entry<String, Object> table : partTables.entrySet()) {
                if (!merged.containsKey(table.getKey())) {
                    merged.put(table.getKey(), new ArrayList<>());
                }
                asList(merged.get(table.getKey())).addAll(rows(asList(table.getValue()), null, null, locale));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("tables", merged);
        return answer;
    }

    /** Rewrites every data link ("images/...", "maps/...") below value to a full URL of this server. */
    private static Object links(Object value, String base) {
        if (value instanceof Map) {
            asObject(value).replaceAll((key, cell) -> links(cell, base));
        } else if (value instanceof List) {
            asList(value).replaceAll(cell -> links(cell, base));
        } else if (value instanceof String && (((String) value).startsWith("images/") || ((String) value).startsWith("maps/"))) {
            return base + value;
        }
        return value;
    }

    private static Map<String, Object> tables(String table, List<Object> rows) {
        Map<String, Object> tables = new LinkedHashMap<>();
        tables.put(table, rows);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("tables", tables);
        return answer;
    }

    private static void sendRows(HttpExchange exchange, String table, List<Object> rows, String notFound) throws IOException {
        if (rows.isEmpty()) {
            send(exchange, 404, "application/json", error(notFound));
        } else {
            send(exchange, 200, "application/json", write(tables(table, rows.subList(0, 1))));
        }
    }

    private static byte[] error(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", message);
        return write(answer);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                result.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asObject(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> asList(Object value) {
        return value == null ? new ArrayList<>() : (List<Object>) value;
    }

    // --- minimal JSON: objects are LinkedHashMaps, arrays ArrayLists, numbers kept as their text (Num) ---

    /** A JSON number, written back as it was read. */
    private static final class Num {
        final String text;

        Num(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private static Object parse(String text) {
        int[] at = {0};
        return parseValue(text, at);
    }

    private static Object parseValue(String s, int[] at) {
        skip(s, at);
        char c = s.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> object = new LinkedHashMap<>();
            at[0]++;
            while (next(s, at) != '}') {
                String key = (String) parseValue(s, at);
                next(s, at);
                at[0]++; // ':'
                object.put(key, parseValue(s, at));
                if (next(s, at) == ',') {
                    at[0]++;
                }
            }
            at[0]++;
            return object;
        } else if (c == '[') {
            List<Object> array = new ArrayList<>();
            at[0]++;
            while (next(s, at) != ']') {
                array.add(parseValue(s, at));
                if (next(s, at) == ',') {
                    at[0]++;
                }
            }
            at[0]++;
            return array;
        } else if (c == '"') {
            StringBuilder out = new StringBuilder();
            for (at[0]++; s.charAt(at[0]) != '"'; at[0]++) {
                char ch = s.charAt(at[0]);
                if (ch == '\\') {
                    ch = s.charAt(++at[0]);
                    if (ch == 'u') {
                        ch = (char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16);
                        at[0] += 4;
                    } else {
                        ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch;
                    }
                }
                out.append(ch);
            }
            at[0]++;
            return out.toString();
        }
        int start = at[0];
        while (at[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(at[0])) < 0) {
            at[0]++;
        }
        String word = s.substring(start, at[0]);
        return word.equals("true") ? Boolean.TRUE : word.equals("false") ? Boolean.FALSE : word.equals("null") ? null : new Num(word);
    }

    private static char next(String s, int[] at) {
        skip(s, at);
        return s.charAt(at[0]);
    }

    private static void skip(String s, int[] at) {
        while (Character.isWhitespace(s.charAt(at[0]))) {
            at[0]++;
        }
    }

    private static byte[] write(Object value) {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void write(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append('{');
            String comma = "";
            for (Map.Entry<String, Object> entry : asObject(value).entrySet()) {
                out.append(comma);
                write(entry.getKey(), out);
                out.append(':');
                write(entry.getValue(), out);
                comma = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String comma = "";
            for (Object item : asList(value)) {
                out.append(comma);
                write(item, out);
                comma = ",";
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append('"');
            for (char ch : ((String) value).toCharArray()) {
                if (ch == '"' || ch == '\\') {
                    out.append('\\').append(ch);
                } else if (ch < 0x20) {
                    out.append(String.format("\\u%04x", (int) ch));
                } else {
                    out.append(ch);
                }
            }
            out.append('"');
        } else {
            out.append(value);
        }
    }
}
