/*
 * Accepts a downloaded body only when it parses and SettingsStore.isValid passes for a key
 * combined from the version key and the SDK config key. It then stores the parsed content on the
 * manager and saves the version as "otpelf_version". Any failed step leaves both unchanged.
 */
package e.i.support;

public final class OtpElfVersionListener implements ResultCallback {
    public OtpElfManager owner;
    public String versionKey;

    @Override
    public final void onResult(Response response) {
        String body = response.body;
        if (body != null) {
            String content = SettingsStore.parse(body);
            if (content != null) {
                String key = SettingsStore.combine(this.versionKey, SdkConfig.getInstance().configKey);
                // Validity is checked on the raw response body, while the parsed content is what
                // gets stored.
                if (SettingsStore.isValid(this.owner.context, key, response.body)) {
                    OtpElfManager manager = this.owner;
                    manager.content = content;
                    SettingsStore.savePreference(manager.context, "otpelf_version", this.versionKey);
                }
            }
        }

    }

    public OtpElfVersionListener(OtpElfManager owner, String versionKey) {
        this.owner = owner;
        this.versionKey = versionKey;
    }
}
