/*
 * Holds an analytics event's name, parameters, origin and timestamp in final fields and writes
 * them into an Android Parcel through SafeParcelWriter. Reading back goes through the CREATOR, a
 * ParcelCreator built with argument 1. The copy constructor keeps the other fields of an event and
 * replaces only its timestamp.
 */
package analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import util.Checks;

public final class EventParcel extends AbstractSafeParcelable {

    public final String name;
    public final EventParams params;
    public final String origin;
    public final long timestamp;

    public EventParcel(String name, EventParams params, String origin, long timestamp) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timestamp = timestamp;
    }

    /**
     * The params reference is shared with the source event, not copied, and the source is passed
     * to Checks.requireNonNull before any of its fields are read.
     */
    public EventParcel(EventParcel event, long timestamp) {
        Checks.requireNonNull(event);
        this.name = event.name;
        this.params = event.params;
        this.origin = event.origin;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // The timestamp is left out of the string form.
        return "origin=" + this.origin + ",name=" + this.name + ",params=" + this.params;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field ids run from 2 to 5, and there is no field 1.
        int beginHeader = SafeParcelWriter.beginObjectHeader(out);
        // With the last argument false, a null name, params or origin is left out of the parcel
        // instead of being written as a null entry.
        SafeParcelWriter.writeString(out, 2, this.name, false);
        SafeParcelWriter.writeParcelable(out, 3, this.params, flags, false);
        SafeParcelWriter.writeString(out, 4, this.origin, false);
        SafeParcelWriter.writeLong(out, 5, this.timestamp);
        SafeParcelWriter.finishObjectHeader(out, beginHeader);
    }

    public static final Parcelable.Creator<EventParcel> CREATOR = new ParcelCreator(1);
}
