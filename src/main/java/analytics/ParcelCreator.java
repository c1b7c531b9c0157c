package analytics;

import android.accounts.Account;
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
 * The one creator of the project's parcels; kind picks the class it reads: 17 AccountRequest,
 * 18 AccountAccessResponse. Fields are read by id, as the class's writeToParcel writes them.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    public static void write(GetServiceRequest request, Parcel parcel, int flags) {
        request.writeToParcel(parcel, flags);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        Object value;
        switch (this.kind) {
            case 17:
                value = readAccountRequest(in, end);
                break;
            default:
                value = readAccountAccessResponse(in, end);
                break;
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return value;
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 17:
                return new AccountRequest[size];
            default:
                return new AccountAccessResponse[size];
        }
    }

    private static AccountRequest readAccountRequest(Parcel in, int end) {
        int version = 0;
        Account account = null;
        int sessionId = 0;
        GoogleSignInAccount signInAccount = null;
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
}
