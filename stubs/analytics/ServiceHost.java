// Stand-in for the measurement engine's trigger URI registrar.
package analytics;

import java.util.ArrayDeque;
import java.util.Queue;

public class ServiceHost extends FilterContext implements TaskHost {
    public boolean needsRetry;
    public boolean registering;
    public int retryDelaySeconds = 1;
    public int registrations;
    public boolean failedInBackground;
    public RetryTask retryTask;
    public final Queue pendingTriggers = new ArrayDeque();
    public final RegistrationStore storage = new RegistrationStore();

    public ServiceHost(AppRuntime appContext) {
        super(appContext);
    }

    public void register() {
    }

    public void checkState() {
        this.appContext.queue.assertOnWorker();
    }

    public EventLogger logger() {
        return this.appContext.logger;
    }

    public void continueRegistration() {
        this.registrations++;
    }

    public Queue pendingTriggers() {
        return this.pendingTriggers;
    }

    public RegistrationStore storage() {
        return this.storage;
    }
}
