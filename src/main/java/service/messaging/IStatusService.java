package service.messaging;

import android.os.IInterface;
import android.os.RemoteException;

import wrapper.WrappedObject;

/**
 * Both calls cross a binder and can fail with RemoteException.
 */
public interface IStatusService extends IInterface {
    WrappedObject getAccount() throws RemoteException;

    int getStatus() throws RemoteException;
}
