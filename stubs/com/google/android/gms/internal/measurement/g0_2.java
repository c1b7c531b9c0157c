// Stand-in for the Binder parcel helper: a nullable Parcelable behind a presence int.
package com.google.android.gms.internal.measurement;

import android.os.Parcel;
import android.os.Parcelable;

public class g0_2 {
    public static void c(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        value.writeToParcel(parcel, 0);
    }

    public static Object a(Parcel parcel, Parcelable.Creator creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }
}
