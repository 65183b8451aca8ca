// Part of the backend stand-in: its memory storage and seed data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * The backend stand-in's memory storage: named tables of JSON records keyed by id, the seed data that only an
 * operator enters (seed.json beside this file), and the small helpers every controller answers with.
 */
public class Db {
    private static final Map<String, Map<String, JsonObject>> TABLES = new LinkedHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() % 100000000L * 1000);
    private static JsonObject seed;

    /** A table of records by id, in insertion order. Callers synchronize on Db.class while they use it. */
    public static synchronized Map<String, JsonObject> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Adds a record under a new id (kept in its "ID" field unless it has one) and returns it. */
    public static synchronized JsonObject insert(String table, String prefix, JsonObject record) {
        String id = record.has("ID") ? record.get("ID").getAsString() : newId(prefix);
        record.addProperty("ID", id);
        table(table).put(id, record);
        return record;
    }

    public static synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table).values()) if (test.test(o)) out.add(o);
        return out;
    }

    public static synchronized JsonObject first(String table, Predicate<JsonObject> test) {
        for (JsonObject o : table(table).values()) if (test.test(o)) return o;
        return null;
    }

    public static String newId(String prefix) {
        return prefix + IDS.incrementAndGet();
    }

    /** Empties every table (the seed stays). */
    public static synchronized void clear() {
        TABLES.clear();
    }

    /** The operator's data: one list or object per name in seed.json. */
    public static synchronized JsonElement seed(String name) {
        if (seed == null) {
            seed = JsonParser.parseReader(new InputStreamReader(
                    Db.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return seed.get(name).deepCopy();
    }

    // ---- answers ----

    /** The standard write result {IsSuccess, ResponseMessage}. */
    public static JsonObject result(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", ok);
        o.addProperty("ResponseMessage", message);
        return o;
    }

    /** An object from name/value pairs. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    public static void put(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, com.google.gson.JsonNull.INSTANCE);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v.toString());
    }

    public static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** A string field of a record, "" when absent or null. */
    public static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "yyyy-MM-ddTHH:mm:ss", the ASP.NET form the app parses. */
    public static String dt(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(d);
    }

    public static String now() {
        return dt(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
