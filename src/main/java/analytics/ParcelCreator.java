package analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads the parcels that EventParams (kind 0) and EventParcel (kind 1) write. */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        if (this.kind == 0) {
            Bundle bundle = null;
            while (in.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(in);
                if (SafeParcelReader.getFieldId(header) == 2) {
                    bundle = SafeParcelReader.createBundle(in, header);
                } else {
                    SafeParcelReader.skipUnknownField(in, header);
                }
            }
            SafeParcelReader.ensureAtEnd(in, end);
            return new EventParams(bundle);
        }
        String name = null;
        EventParams params = null;
        String origin = null;
        long timestamp = 0L;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    name = SafeParcelReader.createString(in, header);
                    break;
                case 3:
                    params = (EventParams) SafeParcelReader.createParcelable(in, header, EventParams.CREATOR);
                    break;
                case 4:
                    origin = SafeParcelReader.createString(in, header);
                    break;
                case 5:
                    timestamp = SafeParcelReader.readLong(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new EventParcel(name, params, origin, timestamp);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.kind == 0 ? new EventParams[size] : new EventParcel[size];
    }
}
