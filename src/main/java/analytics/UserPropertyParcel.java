package analytics;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import parcelio.ParcelWriter;

public final class UserPropertyParcel extends ParcelableBase {

    public final String name;
    public final long timestamp;
    public final int valueType;

    /**
     * The argument order differs from the field order: valueType, timestamp, name.
     */
    public UserPropertyParcel(int valueType, long timestamp, String name) {
        this.name = name;
        this.timestamp = timestamp;
        this.valueType = valueType;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field ids are 1 name, 2 timestamp, 3 valueType. Each header's size, 8 for the long and 4
        // for the int, must match the raw write that follows it.
        int beginHeader = ParcelWriter.beginObject(out, 20293);
        ParcelWriter.writeString(out, 1, name);
        ParcelWriter.writeHeader(out, 2, 8);
        out.writeLong(timestamp);
        ParcelWriter.writeHeader(out, 3, 4);
        out.writeInt(valueType);
        ParcelWriter.finishObject(out, beginHeader);
    }

    public static final Parcelable.Creator<UserPropertyParcel> CREATOR = new ParcelCreator(2);
}
