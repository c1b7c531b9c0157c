/*
 * Checks equality and the Parcel round trip of AccountAccessResponse. Equality turns out to depend
 * on the connection result and the accessor binder, but not on the version or either boolean flag.
 * A parcelled copy keeps all five fields and still equals the original.
 */
package service.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountAccessResponseTest {

    private static IAccountAccessor.Stub accessor() {
        // Builds a new binder stub on each call, so two calls give accessors that compare unequal.
        return new IAccountAccessor.Stub() {
            @Override
            public Account zzb() {
                return null;
            }
        };
    }

    @Test
    public void equalsComparesResultAndAccessorOnly() {
        ConnectionResult ok = new ConnectionResult(0, null);
        IAccountAccessor.Stub local = accessor();
        // The versions and both flags differ here, yet the two are equal, because both carry a
        // null accessor and the same result.
        assertEquals(new AccountAccessResponse(1, null, ok, false, false), new AccountAccessResponse(2, null, ok, true, true));
        // Two separately built ConnectionResult objects with code 0 compare equal, so results are
        // compared by value.
        assertEquals(new AccountAccessResponse(1, local, ok, false, false), new AccountAccessResponse(1, local, new ConnectionResult(0, null), true, false));
        // Accessors compare by identity: two stubs of the same kind are still unequal.
        assertNotEquals(new AccountAccessResponse(1, local, ok, false, false), new AccountAccessResponse(1, accessor(), ok, false, false));
        assertNotEquals(new AccountAccessResponse(1, local, ok, false, false), new AccountAccessResponse(1, null, ok, false, false));
        assertNotEquals(new AccountAccessResponse(1, null, ok, false, false), new AccountAccessResponse(1, null, new ConnectionResult(8, null), false, false));
    }

    @Test
    public void parcelRoundTrip() {
        IAccountAccessor.Stub local = accessor();
        AccountAccessResponse response = new AccountAccessResponse(3, local, new ConnectionResult(4, null), true, false);
        Parcel parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound before reading.
        parcel.setDataPosition(0);
        AccountAccessResponse read = AccountAccessResponse.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(3, read.version);
        // The stub is written as a binder and read back in the same process, so the very same
        // local object comes back rather than a proxy.
        assertSame(local, read.accountAccessor);
        assertEquals(4, read.connectionResult.getErrorCode());
        assertTrue(read.resolved);
        assertFalse(read.fromServiceConnection);
        assertEquals(response, read);
    }
}
