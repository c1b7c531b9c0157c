/*
 * Runs one of two database queries for a ServiceHolder's manager as a Callable, passing the three
 * strings through unchanged. Types 0 and 1 call queryByName, and every other value calls
 * queryByOrigin. Each branch first calls ensureReady on the manager and then on its
 * DatabaseHelper, in that order, before querying.
 */
package analytics;

import app.measurement.ServiceHolder;

import java.util.concurrent.Callable;

public final class QueryCallable implements Callable {
    /**
     * Only 0 and 1 select queryByName; every other value, including negatives, selects
     * queryByOrigin.
     */
    public final int type;
    public final String first;
    public final String second;
    public final String third;
    public final ServiceHolder owner;

    @Override
    public final Object call() {
        switch (type) {
            case 0:
                owner.manager.ensureReady();
                // The helper is read only after the manager is ready, then checked itself before
                // the query.
                DatabaseHelper helper = owner.manager.databaseHelper;
                MeasurementManager.ensureReady(helper);
                return helper.queryByName(first, second, third);
            case 1:
                owner.manager.ensureReady();
                helper = owner.manager.databaseHelper;
                MeasurementManager.ensureReady(helper);
                return helper.queryByName(first, second, third);
            case 2:
                owner.manager.ensureReady();
                helper = owner.manager.databaseHelper;
                MeasurementManager.ensureReady(helper);
                return helper.queryByOrigin(first, second, third);
            default:
                owner.manager.ensureReady();
                helper = owner.manager.databaseHelper;
                MeasurementManager.ensureReady(helper);
                return helper.queryByOrigin(first, second, third);
        }
    }

    /**
     * Arguments come in a different order from the fields: owner, the three strings, then type.
     */
    public QueryCallable(ServiceHolder owner, String first, String second, String third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.owner = owner;
    }
}
