package app.net.callback;


import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds a form-encoded query string from a map, encoding every key and value with URLEncoder in
 * the named charset, in the map's iteration order. A null key or value throws
 * IllegalArgumentException, and an unknown charset name is rethrown as RuntimeException.
 */
public class QueryStringEncoder {

    public final String encode(Map<String, String> map, String enc) {
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    throw new IllegalArgumentException(
                            String.format("All keys and values must be non-null.",
                                    entry.getKey(),
                                    entry.getValue()
                            )
                    );
                }
                String.format("%s : %s", entry.getKey(), entry.getValue());
                sb.append(URLEncoder.encode(entry.getKey(), enc));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), enc));
                // Every pair, the last included, is followed by '&'. For example, {a=1, b="x y"}
                // in UTF-8 gives "a=1&b=x+y&", and an empty map gives "".
                sb.append('&');
            }
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException(
                    "Encoding not supported: " + enc, uee);
        }
        return sb.toString();
    }
}
