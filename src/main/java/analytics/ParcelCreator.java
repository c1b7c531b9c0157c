/*
 * Rebuilds the project's parcel classes from a Parcel in the safe-parcel format. createFromParcel
 * reads the object header to learn where this object ends, passes the parcel to the reader that
 * kind selects, and then checks that reading stopped exactly at that end. Each reader loops over
 * field headers, keeps the ids it knows, skips the rest and then calls the class's constructor.
 * newArray uses the same kind mapping. Kinds 0 and 1 share one reader that checks kind on every
 * field.
 */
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
 * The one creator of the project's parcels; kind picks the class it reads: 0 EventParams,
 * 1 EventParcel, 2 UserPropertyParcel, 17 AccountRequest, 18 AccountAccessResponse. Fields are read by id, as the class's writeToParcel writes them.
 */
public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Fixed at construction. Any value other than 0, 1, 2 or 17 falls to the AccountAccessResponse
     * branch in both createFromParcel and newArray.
     */
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    /**
     * The request serializes itself, so writing needs nothing from this creator.
     */
    public static void write(GetServiceRequest request, Parcel parcel, int flags) {
        request.writeToParcel(parcel, flags);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // end is the absolute data position just past this object; every reader stops once
        // dataPosition reaches it.
        int end = SafeParcelReader.validateObjectHeader(in);
        Object value;
        switch (this.kind) {
            case 0:
            case 1:
                value = readEvent(in, end);
                break;
            case 2:
                value = readUserProperty(in, end);
                break;
            case 17:
                value = readAccountRequest(in, end);
                break;
            // This branch covers kind 18 and every other unlisted kind.
            default:
                value = readAccountAccessResponse(in, end);
                break;
        }
        // Throws if a reader stopped short of end or ran past it, so a mismatched layout fails
        // here rather than corrupting the next read from the same parcel.
        SafeParcelReader.ensureAtEnd(in, end);
        return value;
    }

    @Override
    public final Object[] newArray(int size) {
        // This must match createFromParcel's kind mapping, so the typed array can hold what that
        // method returns.
        switch (this.kind) {
            case 0:
                return new EventParams[size];
            case 1:
                return new EventParcel[size];
            case 2:
                return new UserPropertyParcel[size];
            case 17:
                return new AccountRequest[size];
            default:
                return new AccountAccessResponse[size];
        }
    }

    private static AccountRequest readAccountRequest(Parcel in, int end) {
        // Fields missing from the parcel keep these defaults of 0 and null.
        int version = 0;
        Account account = null;
        int sessionId = 0;
        GoogleSignInAccount signInAccount = null;
        // Fields may arrive in any order; a repeated id overwrites the earlier value.
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    account = SafeParcelReader.createParcelable(in, header, Account.CREATOR);
                    break;
                case 3:
                    sessionId = SafeParcelReader.readInt(in, header);
                    break;
                case 4:
                    signInAccount = SafeParcelReader.createParcelable(in, header, GoogleSignInAccount.CREATOR);
                    break;
                default:
                    // An unknown id is skipped by the size in its header, so a writer that adds
                    // fields can still be parsed.
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        return new AccountRequest(version, account, sessionId, signInAccount);
    }

    private static AccountAccessResponse readAccountAccessResponse(Parcel in, int end) {
        int version = 0;
        IBinder accountAccessor = null;
        ConnectionResult result = null;
        // Both booleans stay false when the writer left out fields 4 and 5.
        boolean resolved = false;
        boolean fromServiceConnection = false;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    accountAccessor = SafeParcelReader.readIBinder(in, header);
                    break;
                case 3:
                    result = SafeParcelReader.createParcelable(in, header, ConnectionResult.CREATOR);
                    break;
                case 4:
                    resolved = SafeParcelReader.readBoolean(in, header);
                    break;
                case 5:
                    fromServiceConnection = SafeParcelReader.readBoolean(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        return new AccountAccessResponse(version, accountAccessor, result, resolved, fromServiceConnection);
    }

    // Kind 2 reads UserPropertyParcel: 1 name, 2 timestamp, 3 valueType.
    private static UserPropertyParcel readUserProperty(Parcel parcel, int end) {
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
        // The constructor takes valueType, timestamp and name, the reverse of the field-id order,
        // so keep that order when adding fields.
        return new UserPropertyParcel(valueType, timestamp, name);
    }

    // Kind 0 reads EventParams (field 2, the bundle); kind 1 reads EventParcel (fields 2 to 5).
    private Object readEvent(Parcel parcel, int end) {
        // Only the variables of the current kind are filled; the rest stay null or 0 and are never
        // used.
        Bundle bundle = null;
        String name = null;
        EventParams params = null;
        String origin = null;
        long timestamp = 0L;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);
            // kind is tested on each field, so field 2 is read as a Bundle for kind 0 but as the
            // name string for kind 1, and kind 0 skips fields 3 to 5.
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
        // For kind 0, a parcel without field 2 yields an EventParams with a null bundle.
        if (kind == 0) {
            return new EventParams(bundle);
        }
        // For kind 1, missing fields leave name, params and origin null and timestamp 0.
        return new EventParcel(name, params, origin, timestamp);
    }
}
