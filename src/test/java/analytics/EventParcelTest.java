/*
 * Writes EventParams and EventParcel to a Parcel and reads them back through their CREATORs,
 * checking that the fields and the bundle contents survive.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventParcelTest {

    /**
     * Rewinding to position 0 after writing is needed because reading starts at the current
     * position, which writing left at the end.
     */
    static Parcel written(android.os.Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void paramsAndEventSurviveTheParcelRoundTrip() {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", 4.5);
        bundle.putString("currency", "RUB");
        EventParams params = new EventParams(bundle);

        EventParams readParams = EventParams.CREATOR.createFromParcel(written(params));
        assertEquals(4.5, readParams.getValue(), 0.0);
        assertEquals("RUB", readParams.bundle.getString("currency"));

        EventParcel event = new EventParcel("purchase", params, "app", 1234L);
        EventParcel read = EventParcel.CREATOR.createFromParcel(written(event));
        assertEquals("purchase", read.name);
        assertEquals("app", read.origin);
        assertEquals(1234L, read.timestamp);
        assertEquals("RUB", read.params.bundle.getString("currency"));
        // Equal toString output after the round trip shows the rebuilt event renders every part
        // the same way.
        assertEquals(event.toString(), read.toString());
    }
}
