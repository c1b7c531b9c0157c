// Stand-in for the remote measurement service's IPC interface.
package analytics;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

public interface MeasurementClient {
    List queryConditional(String appId, String origin, AppMetadata appMetadata) throws RemoteException;

    List fetchUserProperties(String appId, String origin, boolean includeInternal, AppMetadata appMetadata) throws RemoteException;

    String getAppInstanceId(AppMetadata metadata) throws RemoteException;

    void setDefaultEventParameters(Bundle params, AppMetadata metadata) throws RemoteException;
}
