// Stand-in for the measurement engine's app info component.
package analytics;

public class AppInfo {
    public final String appId;

    public AppInfo(String appId) {
        this.appId = appId;
    }

    public String appId() {
        return this.appId;
    }
}
