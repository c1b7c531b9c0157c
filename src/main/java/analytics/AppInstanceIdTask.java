/*
 * Wraps three lookups in one Callable, and type decides both the lookup and how owner and arg are
 * cast. Types 0 and 1 expect a ServiceHolder owner and call ensureReady on its manager before
 * touching it. Type 0 takes AppMetadata and wraps the manager's bundle for its package name, while
 * type 1 takes a package name String and queries the database helper. Any other type expects a
 * MeasurementManager owner and AppMetadata arg, and returns an app instance id only when two
 * consent checks both pass.
 */
package analytics;

import app.measurement.ServiceHolder;

import java.util.concurrent.Callable;

import util.Checks;

public final class AppInstanceIdTask implements Callable {
    public final int type;
    public final Object arg;
    public final Object owner;


    public AppInstanceIdTask(Object owner, int type,  Object arg) {
        this.type = type;
        this.arg = arg;
        this.owner = owner;
    }

    /**
     * Returns a computed result of the Callable.
     *
     * @return a computed result
     */
    @Override
    public final Object call() {
        // Only 0 and 1 are matched explicitly, so every other value, including negatives, takes
        // the consent-gated branch.
        switch (type) {
            case 0:
                ServiceHolder service = (ServiceHolder) owner;
                service.manager.ensureReady();
                return new BundleHolder(service.manager.getBundle(((AppMetadata)this.arg).packageName));
            case 1:
                ServiceHolder holder = (ServiceHolder) this.owner;
                holder.manager.ensureReady();
                MeasurementManager appManager = holder.manager;
                DatabaseHelper db = appManager.databaseHelper;
                String name = (String)this.arg;
                // The database helper gets its own readiness check after the manager's, and only
                // then is queried for the id.
                MeasurementManager.ensureReady(db);
                return db.queryAppInstanceId(name);
            default:
                MeasurementManager manager = (MeasurementManager) this.owner;
                AppMetadata metadata = (AppMetadata) arg;
                String appId = metadata.packageName;
                // The package name is checked before it is used as the key for the stored consent
                // settings.
                Checks.requireNonNull(appId);

                ConsentSettings consentSettings = manager.getConsentSettings(appId);
                String appInstanceId;
                // Both the app's stored consent and the consent built from the fixed value 100 and
                // the metadata's consentVersion must grant analytics storage; if either denies it,
                // a notice is logged and null is returned.
                if (consentSettings.isGranted(ConsentSignal.ANALYTICS_STORAGE)
                        && ConsentSettings.of(
                                        100, metadata.consentVersion)
                                .isGranted(ConsentSignal.ANALYTICS_STORAGE)) {
                    appInstanceId = manager.getAppInstanceId(metadata).get();
                } else {
                    manager.logger()
                            .notice
                            .log(
                                    "Analytics storage consent denied. Returning null app instance"
                                            + " id");
                    appInstanceId = null;
                }
                return appInstanceId;
        }
    }
}
