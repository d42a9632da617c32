package app.billing.db;

import app.util.AppUtils;

/**
 * Builds every endpoint from one base URL, so switching environments means changing BASE_URL
 * alone.
 */
public class ApiUrls {

    /**
     * Each getter joins this base with its path through AppUtils.buildUrl.
     */
    private static final String BASE_URL = "https://api.collections.example/prod/";

    public static String getMobileCollectionReportUrl() {
        return AppUtils.buildUrl(BASE_URL, "mobilecollectionreport");
    }

    public static String getMobileDataFetchUrl() {
        return AppUtils.buildUrl(BASE_URL, "cableguy2-mobile-data-fetch-test");
    }

    public static String getDownSyncUrl() {
        return AppUtils.buildUrl(BASE_URL, "down-sync-offline");
    }

    public static String getActivePacksUrl() {
        return AppUtils.buildUrl(BASE_URL, "cableguy2-get-active-packs-test");
    }

}
