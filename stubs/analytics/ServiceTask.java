// Stand-in for the service task that reads user properties into a reference.
package analytics;

import java.util.concurrent.atomic.AtomicReference;

public class ServiceTask implements Runnable {
    public ServiceTask(MeasurementService service, AtomicReference result, String origin, String name, AppMetadata appMetadata, boolean includeInternal) {
    }

    @Override
    public void run() {
    }
}
