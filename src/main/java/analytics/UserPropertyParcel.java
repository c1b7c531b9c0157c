/*
 * Holds a user property's name, timestamp and value type and writes them as a safe parcel.
 */
package analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class UserPropertyParcel extends AbstractSafeParcelable {

    public final String name;
    public final long timestamp;
    public final int valueType;

    /**
     * The arguments come in the reverse of the field-id order: valueType, then timestamp, then
     * name.
     */
    public UserPropertyParcel(int valueType, long timestamp, String name) {
        this.name = name;
        this.timestamp = timestamp;
        this.valueType = valueType;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field ids are 1 name, 2 timestamp, 3 valueType.
        int beginHeader = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, name, false);
        SafeParcelWriter.writeLong(out, 2, timestamp);
        SafeParcelWriter.writeInt(out, 3, valueType);
        SafeParcelWriter.finishObjectHeader(out, beginHeader);
    }

    /**
     * Uses ParcelCreator index 2; EventParams and EventParcel use 0 and 1.
     */
    public static final Parcelable.Creator<UserPropertyParcel> CREATOR = new ParcelCreator(2);
}
