package app.data.store;

import java.util.HashMap;

/**
 * The values of a payment session, held in memory.
 */
public class MapSessionStore {
    /**
     * Keys and values are strings, and save writes every entry as a string.
     */
    public HashMap<String, String> values = new HashMap<>();
}
