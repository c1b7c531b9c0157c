// Stand-in for the measurement service connection.
package analytics;

public class MeasurementService extends FilterContext implements TaskHost {
    public MeasurementClient client;
    public final ResultSender resultSender = new ResultSender();
    public SessionState preferences;
    public final InstanceIdentity identity = new InstanceIdentity();

    public MeasurementService(AppRuntime appContext) {
        super(appContext);
    }

    public void checkOnWorkerThread() {
    }

    public boolean isConnected() {
        return false;
    }

    public void disconnect() {
    }

    public void checkInitialized() {
    }

    public void checkAvailable() {
    }

    public AppMetadata buildAppMetadata(boolean full) {
        return new AppMetadata(null, null);
    }

    public void submit(Runnable task) {
        this.appContext.queue.post(task);
    }

    public EventLogger logger() {
        return this.appContext.logger;
    }

    public void refreshConnection() {
    }

    public ResultSender resultSender() {
        return this.resultSender;
    }

    public void setUserProperty(MeasurementClient client, UserAttribute attribute, AppMetadata appMetadata) {
    }

    public SessionState preferences() {
        return this.preferences;
    }

    public InstanceIdentity identity() {
        return this.identity;
    }
}
