package analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import parcel.ParcelableBase;
import parcelio.ParcelWriter;

public final class EventParams extends ParcelableBase implements Iterable {

  public EventParams(Bundle bundle) {
    this.bundle = bundle;
  }

  public final Bundle bundle;

  /**
   * Bundle.getDouble returns 0.0 when the key is absent or not a double, so this is never null.
   */
  public Double getValue() {
    return bundle.getDouble("value");
  }

  /**
   * Shallow copy of the bundle. Values inside are shared with the original.
   */
  public Bundle copy() {
    return new Bundle(bundle);
  }

  @Override
  public Iterator iterator() {
    return new KeyIterator(this);
  }

  @Override
  public String toString() {
    return this.bundle.toString();
  }

  public static final Parcelable.Creator<EventParams> CREATOR = new ParcelCreator(0);

  @Override
  public void writeToParcel(Parcel out, int flags) {
    int beginHeader = ParcelWriter.beginObject(out, 20293);
    // Field id 2 carries a copy, not the live bundle.
    ParcelWriter.writeBundle(out, 2, copy());
    ParcelWriter.finishObject(out, beginHeader);
  }
}
