package analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads the parcels that UserPropertyParcel (kind 2) writes. */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        String name = null;
        long timestamp = 0L;
        int valueType = 0;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    name = SafeParcelReader.createString(in, header);
                    break;
                case 2:
                    timestamp = SafeParcelReader.readLong(in, header);
                    break;
                case 3:
                    valueType = SafeParcelReader.readInt(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new UserPropertyParcel(valueType, timestamp, name);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UserPropertyParcel[size];
    }
}
