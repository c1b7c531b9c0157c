// Stand-in for the measurement service binder that hands events to the engine.
package app.measurement;

import analytics.AppMetadata;
import analytics.EventParcel;
import analytics.MeasurementManager;

public class ServiceHolder {
    public MeasurementManager manager;

    public void handleEvent(EventParcel event, AppMetadata metadata) {
    }
}
