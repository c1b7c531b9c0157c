// Stand-in for the install referrer service's Binder proxy.
package com.google.android.gms.internal.measurement;

import android.os.Parcel;
import android.os.RemoteException;

public class l0_2 implements j0_2 {
    public Parcel b() {
        return Parcel.obtain();
    }

    public Parcel C(Parcel request, int code) throws RemoteException {
        return Parcel.obtain();
    }
}
