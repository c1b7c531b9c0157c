/*
 * Carries the answer to an account-access request across a Binder boundary as a safe parcelable.
 * It holds a version, an optional account-accessor binder, a ConnectionResult and two flags, all
 * fixed at construction. writeToParcel frames fields 1 to 5 inside an object header, and the
 * CREATOR built by ParcelCreator rebuilds instances on the receiving side. equals treats two
 * responses as the same when their connection results are equal and both binders resolve to equal
 * IAccountAccessor views.
 */
package service.messaging;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import analytics.ParcelCreator;

public final class AccountAccessResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountAccessResponse> CREATOR = new ParcelCreator(18);
    public final int version;
    public final boolean fromServiceConnection;
    public final IBinder accountAccessor;
    public final boolean resolved;
    public final ConnectionResult connectionResult;

    public AccountAccessResponse(int version, IBinder accountAccessor, ConnectionResult outcome, boolean resolved, boolean fromServiceConnection) {
        this.version = version;
        this.accountAccessor = accountAccessor;
        connectionResult = outcome;
        this.resolved = resolved;
        this.fromServiceConnection = fromServiceConnection;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccountAccessResponse)) {
            return false;
        }
        AccountAccessResponse accountAccessResponse = (AccountAccessResponse) obj;
        // Binders are resolved only after the connection results match; any mismatch falls through
        // to return false.
        if (connectionResult.equals(accountAccessResponse.connectionResult)) {
            IAccountAccessor otherAccessor = null;
            IAccountAccessor accessor;
            IBinder iBinder = accountAccessor;
            // A null binder yields a null accessor. Otherwise an in-process implementation is used
            // as is, and a remote binder is wrapped in a Stub proxy, so both sides are compared as
            // IAccountAccessor values.
            if (iBinder == null) {
                accessor = null;
            } else {
                IInterface local = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                if (local instanceof IAccountAccessor) {
                    accessor = (IAccountAccessor) local;
                } else {
                    accessor = IAccountAccessor.Stub.asInterface(iBinder);
                }
            }
            // The same resolution is applied to the other response's binder, and otherAccessor
            // stays null when that binder is null.
            iBinder = accountAccessResponse.accountAccessor;
            if (iBinder != null) {
                IInterface otherLocal = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                if (otherLocal instanceof IAccountAccessor) {
                    otherAccessor = (IAccountAccessor) otherLocal;
                } else {
                    otherAccessor = IAccountAccessor.Stub.asInterface(iBinder);
                }
            }
            // Objects.equal counts two null accessors as equal, so two responses without binders
            // match whenever their connection results do.
            if (Objects.equal(accessor, otherAccessor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header position is kept so finishObjectHeader can back-fill the total length. The
        // reading side keys on field ids 1 to 5, so they must not be renumbered.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        // The false flag means a null binder or connection result is left out of the parcel
        // instead of being written as an explicit null.
        SafeParcelWriter.writeIBinder(parcel, 2, accountAccessor, false);
        SafeParcelWriter.writeParcelable(parcel, 3, connectionResult, flags, false);
        SafeParcelWriter.writeBoolean(parcel, 4, resolved);
        SafeParcelWriter.writeBoolean(parcel, 5, fromServiceConnection);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
