// Stand-in for the service task that reads conditional properties into a reference.
package analytics;

import java.util.concurrent.atomic.AtomicReference;

public class Job implements Runnable {
    public Job(MeasurementService service, AtomicReference result, String origin, String name, AppMetadata appMetadata) {
    }

    @Override
    public void run() {
    }
}
