/*
 * Builds the full endpoint URLs by appending a fixed path to one shared base address; each getter
 * is static, keeps no state and builds a new string on every call.
 */
package app.billing.db;

public class ApiUrls {

    /**
     * Each getter joins this base with its path.
     */
    private static final String BASE_URL = "https://api.collections.example/prod/";

    public static String getMobileCollectionReportUrl() {
        return BASE_URL + "mobilecollectionreport";
    }

    public static String getMobileDataFetchUrl() {
        return BASE_URL + "cableguy2-mobile-data-fetch-test";
    }

    public static String getDownSyncUrl() {
        return BASE_URL + "down-sync-offline";
    }

    public static String getActivePacksUrl() {
        return BASE_URL + "cableguy2-get-active-packs-test";
    }

}
