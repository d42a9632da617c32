/*
 * Keeps JSON objects in memory, addressed by dotted paths whose first segment picks a root object
 * in a static map shared by every caller. setValue creates the objects and arrays along a path
 * before writing, and getValue walks the same path and returns whatever it reached. getInstance
 * rebuilds the map after it has been set to null, so callers go through getInstance before reading
 * or writing again.
 */
package app.payment.storage;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonStore {
    public static JsonStore instance = null;
    /**
     * StorageUtil.clearSession sets this to null, and only getInstance puts a new map back.
     */
    public static HashMap<String, JSONObject> store = new HashMap<>();
    public static String prefix = "";

    public static JsonStore getInstance() {
        if (instance == null) {
            instance = new JsonStore();
        }
        if (store == null) {
            store = new HashMap<>();
        }

        return instance;
    }

    // Resolves a dotted path such as "root.key.list[0].field"
    public Object getValue(String key) {
        String[] paths = key.split("\\.");
        String path = paths[0];

        // An unknown root gives null, and the loop leaves null unchanged, since every step needs a
        // JSONObject.
        Object value = store.get(path);

        for (int i = 1; i < paths.length; i++) {
            if (paths[i].contains("[") && paths[i].contains("]")) {
                // The text between the brackets must parse as an int, so "list[]" or "list[x]"
                // throws NumberFormatException out of this method.
                String index_string = paths[i].substring(paths[i].indexOf("[") + 1, paths[i].indexOf("]"));
                int index_int = Integer.parseInt(index_string);
                String key_string = paths[i].substring(0, paths[i].indexOf("["));
                if (value instanceof JSONObject) {
                    try {
                        // An index past the end, or a key with no value, leaves value at the
                        // enclosing object instead of failing.
                        if (index_int < ((JSONArray) (((JSONObject) value).get(key_string))).length()) {
                            value = ((JSONArray) (((JSONObject) value).get(key_string))).get(index_int);
                        }
                    } catch (JSONException e) {

                    }
                }
            } else {
                try {
                    if (value instanceof JSONObject) {
                        // isNull is also true for an absent key, so a missing field reads as ""
                        // rather than null; once value is a non-object such as a string, later
                        // segments are ignored, so "CASH_FREE.orderId.x" returns the orderId
                        // string.
                        if (((JSONObject) value).isNull(paths[i])) {
                            value = "";
                        } else {
                            value = ((JSONObject) value).get(paths[i]);
                        }

                    }
                } catch (JSONException e) {

                }
            }
        }
        return value;
    }

    // Creates the missing objects along a dotted path; a "name[]" part appends to an array
    public void setValue(String key, Object value) {
        String[] paths = key.split("\\.");
        String path = paths[0];

        if (!store.containsKey(path)) {
            store.put(path, new JSONObject());
        }

        Object currentDir = store.get(path);

        // Only the middle segments are walked; the last one names the field that receives value.
        for (int i = 1; i < paths.length - 1; i++) {
            // After a "name[]" segment currentDir is an array, so later middle segments do nothing
            // and the final step appends: setValue("root.items[].n", "a") twice yields items
            // [{"n":"a"},{"n":"a"}].
            if (paths[i].contains("[]")) {
                String keyString = paths[i].split("\\[")[0];
                if (currentDir instanceof JSONObject) {
                    if (((JSONObject) currentDir).isNull(keyString)) {
                        try {
                            ((JSONObject) currentDir).put(keyString, new JSONArray());
                        } catch (JSONException ignored) {

                        }
                    }
                    try {
                        currentDir = ((JSONObject) currentDir).getJSONArray(keyString);
                    } catch (JSONException e) {

                    }
                }
            } else {
                if (currentDir instanceof JSONObject) {
                    if (((JSONObject) currentDir).isNull(paths[i])) {
                        try {
                            ((JSONObject) currentDir).put(paths[i], new JSONObject());
                        } catch (JSONException ignored) {

                        }
                    }
                    try {
                        currentDir = ((JSONObject) currentDir).get(paths[i]);
                    } catch (JSONException e) {

                    }
                }
            }
        }

        // If a middle key already holds a non-object such as a string, currentDir is that value
        // and nothing is written; a null value removes the key, as JSONObject.put does.
        if (currentDir instanceof JSONObject) {
            try {
                ((JSONObject) currentDir).put(paths[paths.length - 1], value);
            } catch (JSONException e) {

            }
        }
        if (currentDir instanceof JSONArray) {
            try {
                JSONObject obj = new JSONObject();
                obj.put(paths[paths.length - 1], value);
                ((JSONArray) currentDir).put(obj);
            } catch (JSONException e) {
            }
        }
    }
}
