/*
 * Client-side Binder proxy for the IGmsServiceBroker interface. getService marshals a callbacks
 * binder and a GetServiceRequest into a parcel and sends it through one transaction on the wrapped
 * binder. Any failure, including a RemoteException, is rethrown unchecked through sneakyThrow.
 */
package service.messaging;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.internal.GetServiceRequest;

import analytics.ParcelCreator;

public final class GmsServiceBrokerProxy implements IInterface {

    public final IBinder binder;

    public GmsServiceBrokerProxy(IBinder binder) {
        this.binder = binder;
    }

    public final void getService(BrokerCallbacks callbacks, GetServiceRequest request) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The interface token must match the descriptor the remote stub checks, or the
                // call is rejected on that side.
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                data.writeStrongBinder(callbacks);
                // The 1 marks the request as present, ahead of its parcelled body.
                data.writeInt(1);
                ParcelCreator.write(request, data, 0);
                // Flag 0 makes this a two-way call that waits for the reply parcel.
                this.binder.transact(46, data, reply, 0);
                // Rethrows any exception the remote side wrote into the reply.
                reply.readException();
            } finally {
                // Both parcels go back to the pool on every path, including failures.
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            // Wrapping the call in throw satisfies the compiler. sneakyThrow itself throws the
            // original Throwable, so checked exceptions escape without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
