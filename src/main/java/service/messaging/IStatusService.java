/*
 * Binder interface with two remote calls: one returns an account wrapped as an IObjectWrapper, the
 * other an integer status.
 */
package service.messaging;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IStatusService extends IInterface {
    IObjectWrapper getAccount() throws RemoteException;

    int getStatus() throws RemoteException;
}
