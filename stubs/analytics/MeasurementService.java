// Stand-in for the client side of the remote measurement service.
package analytics;

public class MeasurementService extends FilterContext implements TaskHost {
    public MeasurementClient client;
    private final ResultSender resultSender = new ResultSender();
    public SessionState preferences;
    public final InstanceIdentity identity = new InstanceIdentity();

    public MeasurementService(AppRuntime appContext) {
        super(appContext);
    }

    public void checkInitialized() {
    }

    public void checkAvailable() {
    }

    public AppMetadata buildAppMetadata(boolean full) {
        return new AppMetadata(null, null);
    }

    public void checkOnWorkerThread() {
    }

    public boolean isConnected() {
        return false;
    }

    public void disconnect() {
    }

    public EventLogger logger() {
        return this.appContext.logger;
    }

    public void refreshConnection() {
    }

    public ResultSender resultSender() {
        return this.resultSender;
    }

    public SessionState preferences() {
        return this.preferences;
    }

    public InstanceIdentity identity() {
        return this.identity;
    }
}
