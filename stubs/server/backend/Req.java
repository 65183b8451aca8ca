// Part of the backend stand-in: request parsing.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request of the backend stand-in: the parameters of the query string, a form body (loopj's nested
 * {@code Key[Field]} and {@code Key[0][Field]} names kept as sent), a JSON object body and a multipart body,
 * all looked up by name regardless of case. A parameter may be named "" (the wire format of some callers).
 */
public class Req {
    private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, byte[]> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private JsonElement json;
    private final String base;
    public final String method;
    /** The request as sent: method, address and body. */
    final String key;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        key = method + " " + ex.getRequestURI() + " " + java.util.Arrays.hashCode(body) + " " + body.length;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (body.length == 0) return;
        if (type.contains("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
        } else if (type.contains("json") || (body[0] == '{' || body[0] == '[')) {
            json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The server's own address as the client reached it, e.g. "http://127.0.0.1:18082/". */
    public String base() {
        return base;
    }

    public boolean has(String name) {
        return params.get(name) != null;
    }

    public String str(String name) {
        return params.get(name);
    }

    public String str(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The first of the names that is present (callers name one value differently). */
    public String any(String... names) {
        for (String n : names) if (params.get(n) != null) return params.get(n);
        return null;
    }

    public int num(String name, int def) {
        try {
            return (int) Double.parseDouble(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The JSON body as sent (an object or an array), or null. */
    public JsonElement json() {
        return json;
    }

    /** A nested object sent as {@code name[Field]=v} (form) or as a JSON object value. */
    public JsonObject obj(String name) {
        JsonObject o = new JsonObject();
        String v = params.get(name);
        if (v != null && v.startsWith("{")) return JsonParser.parseString(v).getAsJsonObject();
        String prefix = name.toLowerCase() + "[";
        for (Map.Entry<String, String> e : params.entrySet()) {
            String k = e.getKey();
            if (k.toLowerCase().startsWith(prefix) && k.indexOf('[', prefix.length()) < 0) {
                o.addProperty(k.substring(prefix.length(), k.length() - 1), e.getValue());
            }
        }
        return o;
    }

    /** A list of objects sent as {@code name[0][Field]=v} (form) or as a JSON array value. */
    public List<JsonObject> items(String name) {
        List<JsonObject> list = new ArrayList<>();
        String v = params.get(name);
        if (v != null && v.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(v).getAsJsonArray()) list.add(e.getAsJsonObject());
            return list;
        }
        for (int i = 0; ; i++) {
            JsonObject o = obj(name + "[" + i + "]");
            if (o.size() == 0) return list;
            list.add(o);
        }
    }

    /** The bytes of an uploaded file part. */
    public byte[] file(String name) {
        return files.get(name);
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(k, v);
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
