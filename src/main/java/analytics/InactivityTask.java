/*
 * Runs after a delay on a MeasurementService: kind 0 disconnects an idle connection, and any other
 * kind only warns that tasks are waiting.
 */
package analytics;

public final class InactivityTask extends DelayedRunnable {
    public final int kind;
    public final MeasurementService service;

    public InactivityTask(MeasurementService measurementService, TaskHost host, int kind) {
        super(host);
        this.kind = kind;
        this.service = measurementService;
    }

    @Override
    public final void runTask() {
        switch (this.kind) {
            case 0:
                // Checks the thread before reading connection state, so isConnected and disconnect
                // run on the worker thread.
                this.service.checkOnWorkerThread();
                if (this.service.isConnected()) {
                    this.service.logger().verbose.log("Inactivity, disconnecting from the service");
                    this.service.disconnect();
                    return;
                }
                return;
            default:
                this.service.logger().warning.log("Tasks have been queued for a long time");
                return;
        }
    }
}
