package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One request as a handler sees it: method, host, the route key (path without a leading "prod/" or
 * "production/"), query parameters, headers, and the body as a JSONObject whatever its encoding (JSON,
 * form-urlencoded or multipart form fields).
 */
public final class Call {
    public final String method;
    public final String host;
    public final String path;
    public final String route;
    public final Map<String, String> query;
    public final String rawBody;
    public final JSONObject body;
    private final HttpExchange exchange;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        String h = exchange.getRequestHeaders().getFirst("Host");
        this.host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        this.path = exchange.getRequestURI().getRawPath();
        this.route = route(path);
        this.query = parsePairs(exchange.getRequestURI().getRawQuery(), false);
        this.rawBody = read(exchange.getRequestBody());
        this.body = parseBody(exchange.getRequestHeaders().getFirst("Content-Type"), rawBody);
    }

    /** "/prod/x", "/production/x" and "/x" are one route "x". */
    static String route(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (p.startsWith("prod/")) {
            p = p.substring(5);
        } else if (p.startsWith("production/")) {
            p = p.substring(11);
        }
        return p;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A body value, or "" when absent. */
    public String str(String key) {
        return body.optString(key, "");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static JSONObject parseBody(String contentType, String raw) {
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        JSONObject json = new JSONObject();
        try {
            if (type.startsWith("multipart/form-data")) {
                String boundary = contentType.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
                for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
                    int sep = part.indexOf("\r\n\r\n");
                    if (sep < 0) {
                        continue;
                    }
                    String head = part.substring(0, sep);
                    String name = head.replaceFirst("(?is).*name=\"([^\"]*)\".*", "$1");
                    String value = part.substring(sep + 4);
                    if (value.endsWith("\r\n")) {
                        value = value.substring(0, value.length() - 2);
                    }
                    json.put(name, value);
                }
            } else if (type.startsWith("application/x-www-form-urlencoded") && !raw.trim().startsWith("{")) {
                for (Map.Entry<String, String> e : parsePairs(raw, true).entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            } else if (raw.trim().startsWith("{")) {
                json = new JSONObject(raw);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad request body: " + e.getMessage(), e);
        }
        return json;
    }

    /**
     * Splits "a=1&b=2". Query strings keep '+' as it is (the platform token call appends Base64 unescaped);
     * form bodies turn '+' into a space.
     */
    private static Map<String, String> parsePairs(String raw, boolean form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k, form), decode(v, form));
        }
        return map;
    }

    private static String decode(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
