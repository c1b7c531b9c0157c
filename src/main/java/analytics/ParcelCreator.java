package analytics;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import service.messaging.AccountAccessResponse;
import service.messaging.AccountRequest;

/**
 * One creator for the project's parcels; kind picks the class: 0 EventParams, 1 EventParcel,
 * 2 UserPropertyParcel, 17 AccountRequest, 18 AccountAccessResponse. Fields are read by id, in the layout their writeToParcel writes.
 */
public final class ParcelCreator implements Parcelable.Creator {
    private final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    public static void write(GetServiceRequest request, Parcel parcel, int flags) {
        request.writeToParcel(parcel, flags);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        if (kind == 0 || kind == 1) {
            return readEvent(parcel, end);
        }
        if (kind == 2) {
            return readUserProperty(parcel, end);
        }
        int version = 0;
        int sessionId = 0;
        Account account = null;
        GoogleSignInAccount signInAccount = null;
        IBinder binder = null;
        ConnectionResult result = null;
        boolean resolved = false;
        boolean fromServiceConnection = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);
            if (field == 1) {
                version = SafeParcelReader.readInt(parcel, header);
            } else if (kind == 17 && field == 2) {
                account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
            } else if (kind == 17 && field == 3) {
                sessionId = SafeParcelReader.readInt(parcel, header);
            } else if (kind == 17 && field == 4) {
                signInAccount = SafeParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
            } else if (kind == 18 && field == 2) {
                binder = SafeParcelReader.readIBinder(parcel, header);
            } else if (kind == 18 && field == 3) {
                result = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
            } else if (kind == 18 && field == 4) {
                resolved = SafeParcelReader.readBoolean(parcel, header);
            } else if (kind == 18 && field == 5) {
                fromServiceConnection = SafeParcelReader.readBoolean(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        if (kind == 17) {
            return new AccountRequest(version, account, sessionId, signInAccount);
        }
        return new AccountAccessResponse(version, binder, result, resolved, fromServiceConnection);
    }

    @Override
    public final Object[] newArray(int size) {
        if (kind == 0) {
            return new EventParams[size];
        }
        if (kind == 1) {
            return new EventParcel[size];
        }
        if (kind == 2) {
            return new UserPropertyParcel[size];
        }
        if (kind == 17) {
            return new AccountRequest[size];
        }
        return new AccountAccessResponse[size];
    }

    // Kind 2 reads UserPropertyParcel: 1 name, 2 timestamp, 3 valueType.
    private Object readUserProperty(Parcel parcel, int end) {
        String name = null;
        long timestamp = 0L;
        int valueType = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);
            if (field == 1) {
                name = SafeParcelReader.createString(parcel, header);
            } else if (field == 2) {
                timestamp = SafeParcelReader.readLong(parcel, header);
            } else if (field == 3) {
                valueType = SafeParcelReader.readInt(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new UserPropertyParcel(valueType, timestamp, name);
    }

    // Kind 0 reads EventParams (field 2, the bundle); kind 1 reads EventParcel (fields 2 to 5).
    private Object readEvent(Parcel parcel, int end) {
        Bundle bundle = null;
        String name = null;
        EventParams params = null;
        String origin = null;
        long timestamp = 0L;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);
            if (kind == 0 && field == 2) {
                bundle = SafeParcelReader.createBundle(parcel, header);
            } else if (kind == 1 && field == 2) {
                name = SafeParcelReader.createString(parcel, header);
            } else if (kind == 1 && field == 3) {
                params = SafeParcelReader.createParcelable(parcel, header, EventParams.CREATOR);
            } else if (kind == 1 && field == 4) {
                origin = SafeParcelReader.createString(parcel, header);
            } else if (kind == 1 && field == 5) {
                timestamp = SafeParcelReader.readLong(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        if (kind == 0) {
            return new EventParams(bundle);
        }
        return new EventParcel(name, params, origin, timestamp);
    }
}
