/*
 * Checks how AudienceFilterState folds FilterResults into its bitsets and maps, keyed by filter
 * id. It also checks that the restoring constructor takes the given collections as they are.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.collection.ArrayMap;

import com.google.android.gms.internal.measurement.b2_2;
import com.google.android.gms.internal.measurement.i2_2;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudienceFilterStateTest {

    @Test
    public void savesResultsAndRestoresThem() {
        FilterOwner owner = new FilterOwner(new AppRuntime(new ConfigManager(true), new EventLogger()));
        // A state built from just an owner and an app id starts with fresh set.
        AudienceFilterState state = new AudienceFilterState(owner, "app");
        b2_2 eventFilter = new b2_2(1, false);
        // Event filter 1 in its first result is enabled, with result false, 5999 ms and list value
        // 3000.
        state.applyResult(new FilterResult(eventFilter, 0, Boolean.TRUE, Boolean.FALSE, 5999L, 3000L));
        // A null enabled value leaves bit 1 set. The TRUE result turns the result bit on.
        state.applyResult(new FilterResult(eventFilter, 0, null, Boolean.TRUE, 5000L, 3500L));
        // Property filter 2 with null booleans sets neither bit. Its 7000 ms becomes 7 s.
        state.applyResult(new FilterResult(new i2_2(2), 1, null, null, 7000L, 7000L));
        // A null timestamp leaves 7 in place, and the list value 8000 replaces the earlier 7.
        state.applyResult(new FilterResult(new i2_2(2), 1, null, null, null, 8000L));

        assertTrue(state.fresh);
        assertTrue(state.booleanEnabled.get(1));
        assertTrue(state.booleanResults.get(1));
        // Seconds, the largest kept; event filter values accumulate, property filters keep the last.
        assertEquals(5L, state.timestamps.get(1));
        assertEquals(7L, state.timestamps.get(2));
        // 3000 and 3500 both truncate to 3, and both entries are kept.
        assertEquals(Arrays.asList(3L, 3L), state.listValues.get(1));
        assertEquals(Collections.singletonList(8L), state.listValues.get(2));

        BitSet results = new BitSet();
        BitSet enabled = new BitSet();
        ArrayMap timestamps = new ArrayMap();
        ArrayMap lastValues = new ArrayMap();
        lastValues.put(1, 9L);
        // The restoring constructor passes null for the third collection and brings in a
        // last-value map of 1 to 9.
        AudienceFilterState restored = new AudienceFilterState(owner, "app", null, results, enabled, timestamps, lastValues);
        // A restored state is not fresh.
        assertFalse(restored.fresh);
        // The bitsets and the timestamp map are the very objects passed in, not copies.
        assertSame(results, restored.booleanResults);
        assertSame(enabled, restored.booleanEnabled);
        assertSame(timestamps, restored.timestamps);
        // Each last value comes back as a one-element list for its filter id.
        assertEquals(Collections.singletonList(9L), restored.listValues.get(1));
    }
}
