/*
 * Runs one of two user-property lookups, picked by the constructor used. The kind 0 task is built
 * with a ServiceHost. It builds app metadata on the measurement service and submits a ServiceTask
 * carrying the AtomicReference, origin, name and includeInternal flag. The kind 1 task is built
 * with a MeasurementService. It calls the connected client directly and hands the resulting Bundle
 * to the result sender. The shared callback and holder fields change type with the kind: a name
 * String and an AtomicReference for kind 0, and a result callback and AppMetadata for kind 1.
 */
package analytics;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicReference;

import util.Checks;

public final class GetUserPropertiesTask implements Runnable {
    public final int kind;
    public final String appId;
    public final Object callback;
    public final Object holder;
    public final boolean includeInternal;
    public final String origin;
    public final TaskHost owner;

    public GetUserPropertiesTask(ServiceHost host, AtomicReference atomicReference, String origin, String name, boolean includeInternal) {
        this.kind = 0;
        this.holder = atomicReference;
        // Kind 0 never reads appId, so it is left null.
        this.appId = null;
        this.origin = origin;
        this.callback = name;
        this.includeInternal = includeInternal;
        this.owner = host;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        TaskHost taskOwner = this.owner;
        Object callback = this.callback;
        Object holder = this.holder;
        switch (kind) {
            case 0:
                MeasurementService service = ((ServiceHost) taskOwner).appContext.measurementService();
                AtomicReference atomicReference = (AtomicReference) holder;
                String origin = this.origin;
                String name = (String) callback;
                boolean includeInternal = this.includeInternal;
                service.checkInitialized();
                service.checkAvailable();
                AppMetadata appMetadata = service.buildAppMetadata(false);
                service.submit(new ServiceTask(service, atomicReference, origin, name, appMetadata, includeInternal));
                return;
            default:
                String appId = this.appId;
                // Starts empty and is replaced only when the remote call succeeds. A missing
                // client or a RemoteException therefore still sends an empty Bundle.
                Bundle bundle = new Bundle();
                try {
                    MeasurementClient client = ((MeasurementService) taskOwner).client;
                    if (client == null) {
                        ((MeasurementService) taskOwner).logger().error.logValues(appId, this.origin, "Failed to get user properties; not connected to service");
                    } else {
                        // For kind 1, holder is the AppMetadata given to the second constructor.
                        Checks.requireNonNull((AppMetadata) holder);
                        // refreshConnection runs only after the fetch and the conversion both
                        // succeed.
                        bundle = BundleUtils.toBundle(client.fetchUserProperties(appId, this.origin, this.includeInternal, (AppMetadata) holder));
                        ((MeasurementService) taskOwner).refreshConnection();
                    }
                } catch (RemoteException e) {
                    ((MeasurementService) taskOwner).logger().error.logValues(appId, e, "Failed to get user properties; remote exception");
                } finally {
                    // The result is delivered in every case, empty when the lookup failed
                    ((MeasurementService) taskOwner).resultSender().sendResult((com.google.android.gms.internal.measurement.b1_2) callback, bundle);
                }
                return;
        }
    }

    public GetUserPropertiesTask(MeasurementService measurementService, String appId, String origin, AppMetadata appMetadata, boolean includeInternal, com.google.android.gms.internal.measurement.b1_2 callback) {
        this.kind = 1;
        this.appId = appId;
        this.origin = origin;
        this.holder = appMetadata;
        this.includeInternal = includeInternal;
        this.callback = callback;
        this.owner = measurementService;
    }
}
