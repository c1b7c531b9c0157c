package parcelio;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** Writes the project's parcels in the SafeParcel layout that SafeParcelReader reads back. */
public final class ParcelWriter {
    private ParcelWriter() {
    }

    /** objectId is always 20293, the SafeParcel object header that beginObjectHeader writes. */
    public static int beginObject(Parcel parcel, int objectId) {
        return SafeParcelWriter.beginObjectHeader(parcel);
    }

    public static void finishObject(Parcel parcel, int header) {
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    /** A field header: the payload size in the high 16 bits and the field id in the low 16. */
    public static void writeHeader(Parcel parcel, int field, int size) {
        parcel.writeInt(size << 16 | field);
    }

    public static void writeString(Parcel parcel, int field, String value) {
        SafeParcelWriter.writeString(parcel, field, value, false);
    }

    public static void writeBundle(Parcel parcel, int field, Bundle value) {
        SafeParcelWriter.writeBundle(parcel, field, value, false);
    }

    public static void writeBinder(Parcel parcel, int field, IBinder value) {
        SafeParcelWriter.writeIBinder(parcel, field, value, false);
    }

    public static void writeParcelable(Parcel parcel, int field, Parcelable value, int flags) {
        SafeParcelWriter.writeParcelable(parcel, field, value, flags, false);
    }
}
