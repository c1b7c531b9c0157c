/*
 * Describes which account a caller wants access for, as a safe parcelable holding a version, an
 * Android Account, a session id and an optional GoogleSignInAccount. writeToParcel lays these out
 * as header-framed fields 1 to 4, and the CREATOR from ParcelCreator reads them back.
 */
package service.messaging;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import analytics.ParcelCreator;

public final class AccountRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountRequest> CREATOR = new ParcelCreator(17);
    public final int sessionId;
    public final GoogleSignInAccount signInAccount;
    public final Account account;
    public final int version;

    public AccountRequest(int version, Account account, int sessionId, GoogleSignInAccount signInAccount) {
        this.version = version;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccount = signInAccount;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field ids must stay in step with the reader. Passing false for writeNull makes a null
        // account or sign-in account disappear from the parcel rather than be written as null.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        SafeParcelWriter.writeParcelable(parcel, 2, account, flags, false);
        SafeParcelWriter.writeInt(parcel, 3, sessionId);
        SafeParcelWriter.writeParcelable(parcel, 4, signInAccount, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
