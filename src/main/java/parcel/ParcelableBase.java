package parcel;

import android.os.Parcelable;

/** Base of the parcels written in the field-id format of ParcelWriter. */
public abstract class ParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
