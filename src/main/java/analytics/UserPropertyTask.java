/*
 * Sets or deletes one user property through a MeasurementService's client, then refreshes its
 * connection.
 */
package analytics;

import util.Checks;

public final class UserPropertyTask implements Runnable {
    public final AppMetadata property;
    public final UserAttribute value;
    public final boolean isDelete;
    public final MeasurementService service;

    public UserPropertyTask(MeasurementService measurementService, AppMetadata appMetadata, boolean isDelete, UserAttribute attribute) {
        this.property = appMetadata;
        this.isDelete = isDelete;
        this.value = attribute;
        this.service = measurementService;
    }

    @Override
    public final void run() {
        MeasurementClient measurementClient = this.service.client;
        // With no client the data is dropped after an error log, and the connection is not
        // refreshed.
        if (measurementClient == null) {
            this.service.logger().error.log("Discarding data. Failed to set user property");
            return;
        }
        AppMetadata appMetadata = this.property;
        Checks.requireNonNull(appMetadata);
        MeasurementService measurementService = this.service;
        // A delete passes a null attribute, and the stored attribute is ignored in that case.
        UserAttribute attribute = this.isDelete ? null : this.value;
        AppMetadata appMetadata2 = this.property;
        measurementService.setUserProperty(measurementClient, attribute, appMetadata2);
        this.service.refreshConnection();
    }
}
