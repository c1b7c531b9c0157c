package analytics;

/** What the engine knows of one app: its package and the consent string it reported. */
public final class AppMetadata {
    public final String packageName;
    public final String consentVersion;
    public String appId;

    public AppMetadata(String packageName, String consentVersion) {
        this.packageName = packageName;
        this.consentVersion = consentVersion;
    }
}
