package app.util;

/**
 * Small helpers that the app's screens, listeners and stores share.
 */
public class AppUtils {

    /** Joins a base URL that ends in "/" with an endpoint path. */
    public static String buildUrl(String baseUrl, String path) {
        return baseUrl + path;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
