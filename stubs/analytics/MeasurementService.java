// Stand-in for the client side of the remote measurement service.
package analytics;

public class MeasurementService extends FilterContext implements TaskHost {
    public MeasurementClient client;
    private final ResultSender resultSender = new ResultSender();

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

    public void submit(Runnable task) {
        this.appContext.queue.enqueue(task);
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
}
