/*
 * Wraps a Bundle of event parameters so it can be iterated and sent across processes as a safe
 * parcel.
 */
package analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class EventParams extends AbstractSafeParcelable implements Iterable {

  public EventParams(Bundle bundle) {
    this.bundle = bundle;
  }

  public final Bundle bundle;

  /**
   * Reads the double stored under "value". Bundle.getDouble yields 0.0 when the key is absent, so
   * the boxed result is never null.
   */
  public Double getValue() {
    return bundle.getDouble("value");
  }

  /**
   * writeToParcel writes this copy as field 2, so writing never touches the wrapped bundle.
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
    int beginHeader = SafeParcelWriter.beginObjectHeader(out);
    SafeParcelWriter.writeBundle(out, 2, copy(), false);
    SafeParcelWriter.finishObjectHeader(out, beginHeader);
  }
}
