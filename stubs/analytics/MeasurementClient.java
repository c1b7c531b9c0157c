// Stand-in for the remote measurement service interface.
package analytics;

import android.os.Bundle;
import android.os.RemoteException;

public interface MeasurementClient {
    String getAppInstanceId(AppMetadata metadata) throws RemoteException;

    void setDefaultEventParameters(Bundle params, AppMetadata metadata) throws RemoteException;
}
