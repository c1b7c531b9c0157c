/*
 * Runnable that sets or clears one user attribute through the service's client, then refreshes the
 * service's connection; when no client is present it logs an error and drops the data.
 */
package analytics;

import util.Checks;

public final class UserPropertyTask implements Runnable {
    public final AppMetadata metadata;
    public final UserAttribute value;
    public final boolean isDelete;
    public final MeasurementService service;

    public UserPropertyTask(MeasurementService measurementService, AppMetadata appMetadata, boolean isDelete, UserAttribute attribute) {
        this.metadata = appMetadata;
        this.isDelete = isDelete;
        this.value = attribute;
        this.service = measurementService;
    }

    @Override
    public final void run() {
        MeasurementClient measurementClient = this.service.client;
        if (measurementClient == null) {
            this.service.logger().error.log("Discarding data. Failed to set user property");
            return;
        }
        Checks.requireNonNull(this.metadata);
        // A delete passes null in place of the attribute, so one setUserProperty call covers both
        // setting and clearing.
        UserAttribute attribute = this.isDelete ? null : this.value;
        this.service.setUserProperty(measurementClient, attribute, this.metadata);
        this.service.refreshConnection();
    }
}
