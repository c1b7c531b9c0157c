// Stand-in for the measurement service binder that holds the engine and hands events to it.
package app.measurement;

import analytics.AppMetadata;
import analytics.EventParcel;
import analytics.MeasurementManager;

public class ServiceHolder {
    public MeasurementManager manager;

    public void handleEvent(EventParcel event, AppMetadata metadata) {
    }
}
