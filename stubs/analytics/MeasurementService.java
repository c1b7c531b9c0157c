// Stand-in for the measurement service connection.
package analytics;

public class MeasurementService extends FilterContext {
    public MeasurementClient client;
    public SessionState preferences;
    public final InstanceIdentity identity = new InstanceIdentity();
    public ResultSender resultSender = new ResultSender();
    public int activeMarks;

    public MeasurementService(AppRuntime appContext) {
        super(appContext);
    }

    public EventLogger logger() {
        return this.appContext.logger;
    }

    public SessionState preferences() {
        return this.preferences;
    }

    public InstanceIdentity identity() {
        return this.identity;
    }

    public void markActive() {
        this.activeMarks++;
    }

    public ResultSender resultSender() {
        return this.resultSender;
    }
}
