// Stand-in for the measurement service connection.
package analytics;

public class MeasurementService extends FilterContext {
    public MeasurementService(AppRuntime appContext) {
        super(appContext);
    }

    public void checkOnWorkerThread() {
    }

    public boolean isConnected() {
        return false;
    }

    public EventLogger logger() {
        return null;
    }

    public void disconnect() {
    }
}
