package service.messaging;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import common.ConnectionOutcome;
import creators.ParcelCreator;
import parcelable.BaseParcelable;
import parcelutil.ParcelUtils;

public final class AccountAccessResponse extends BaseParcelable {
    public static final Parcelable.Creator<AccountAccessResponse> CREATOR = new ParcelCreator(18);
    public final int version;
    public final boolean fromServiceConnection;
    public final IBinder accountAccessor;
    public final boolean resolved;
    public final ConnectionOutcome connectionResult;

    public AccountAccessResponse(int i, IBinder iBinder, ConnectionOutcome outcome, boolean z, boolean z2) {
        version = i;
        accountAccessor = iBinder;
        connectionResult = outcome;
        resolved = z;
        fromServiceConnection = z2;
    }

    @Override
    public final boolean equals(Object obj) {
        // Only connectionResult and the accessor are compared; version and both booleans are
        // ignored.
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
        if (connectionResult.equals(accountAccessResponse.connectionResult)) {
            AccountAccessor otherAccessor = null;
            AccountAccessor accessor;
            IBinder iBinder = accountAccessor;
            if (iBinder == null) {
                accessor = null;
            } else {
                int i = AccountAccessorStub.marker;
                // A binder in the same process yields its local object, and any other binder is
                // wrapped in a proxy. A null binder matches only another null binder.
                IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                if (queryLocalInterface instanceof AccountAccessor) {
                    accessor = (AccountAccessor) queryLocalInterface;
                } else {
                    accessor = new InterfaceProxy(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                }
            }
            iBinder = accountAccessResponse.accountAccessor;
            if (iBinder != null) {
                int i2 = AccountAccessorStub.marker;
                IInterface queryLocalInterface2 = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                if (queryLocalInterface2 instanceof AccountAccessor) {
                    otherAccessor = (AccountAccessor) queryLocalInterface2;
                } else {
                    otherAccessor = new InterfaceProxy(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                }
            }
            if (ParcelUtils.areEqual(accessor, otherAccessor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = ParcelUtils.beginObject(parcel, 20293);
        ParcelUtils.writeHeader(parcel, 1, 4);
        parcel.writeInt(version);
        ParcelUtils.writeBinder(parcel, 2, accountAccessor);
        ParcelUtils.writeParcelable(parcel, 3, connectionResult, i);
        ParcelUtils.writeHeader(parcel, 4, 4);
        // Booleans go out as ints 1 or 0 under 4-byte headers, like version.
        parcel.writeInt(resolved ? 1 : 0);
        ParcelUtils.writeHeader(parcel, 5, 4);
        parcel.writeInt(fromServiceConnection ? 1 : 0);
        ParcelUtils.finishObject(parcel, header);
    }
}
