// Stand-in for the measurement engine component that owns the install referrer connection.
package app.measurement;

import analytics.AppRuntime;

public class ServiceEvents {
    public AppRuntime runtime;
}
