package e.i.support;

/**
 * The SDK's configuration; configKey is part of the check key of fetched content.
 */
public class SdkConfig {
    public static SdkConfig instance;
    public String configKey = "";

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }
}
