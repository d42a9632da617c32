package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The replacement server's data: named tables of JSON rows (operators, agents, areas, customers, boxes, packs,
 * boxPacks, payments, complaints, sms, visits, leads, the platforms' LCOs, plans, subscribers, subscriptions,
 * tokens and plan changes, the BRDS clients and activations), loaded from the seed file and changed by the calls.
 * Field names are the app's own. The server runs one call at a time against it (it locks the store), so
 * handlers need no locking of their own.
 */
public final class Store {
    static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private final Path seedFile;
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private long sequence;

    Store(Path seedFile) {
        this.seedFile = seedFile;
    }

    /** Drops all changes and loads the seed file again. */
    public synchronized void reset() {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
            tables.clear();
            sequence = 1;
            for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
                String name = it.next();
                Object value = seed.get(name);
                if (value instanceof JSONArray) {
                    List<JSONObject> rows = tables.computeIfAbsent(name, t -> new ArrayList<>());
                    JSONArray array = (JSONArray) value;
                    for (int i = 0; i < array.length(); i++) {
                        rows.add(array.getJSONObject(i));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read seed " + seedFile + ": " + e.getMessage(), e);
        }
    }

    /** The rows of a table as they are now (the rows themselves are live), so a reader may walk them while calls come in. */
    public synchronized List<JSONObject> rows(String table) {
        return new ArrayList<>(tables.computeIfAbsent(table, t -> new ArrayList<>()));
    }

    /** The first row whose key equals value (as text), or null. */
    public synchronized JSONObject find(String table, String key, String value) {
        for (JSONObject row : rows(table)) {
            if (row.optString(key, null) != null && row.optString(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** All rows whose key equals value (as text). */
    public synchronized List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (row.optString(key, null) != null && row.optString(key).equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized JSONObject insert(String table, JSONObject row) {
        tables.computeIfAbsent(table, t -> new ArrayList<>()).add(row);
        return row;
    }

    /** A number unique within this run (for tokens, invoice numbers, contract ids ...). */
    public synchronized long next() {
        return sequence++;
    }

    // ---- helpers for handlers ----

    public static String now() {
        return new SimpleDateFormat(ISO, Locale.US).format(new Date());
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** A stored amount as a number; "", "null" or text count as 0. */
    public static double num(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount as the app shows it: "250" for whole numbers, else two decimals ("70.80"). */
    public static String amount(double value) {
        double rounded = Math.round(value * 100) / 100.0;
        return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.format(Locale.US, "%.2f", rounded);
    }

    /** A copy of row holding only the given keys ("null" for those it lacks). */
    public static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, row.has(key) ? row.get(key) : "null");
        }
        return out;
    }

    public static JSONArray array(List<JSONObject> rows) {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) {
            array.put(row);
        }
        return array;
    }
}
