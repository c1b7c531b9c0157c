/*
 * Checks FlagProvider's static index and range guards and its capacity growth. It also runs one
 * provider kind through CachedFlag on a worker thread.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import concurrent.FlagContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlagProviderTest {

    @Test
    public void boundsHelpers() {
        // A valid element index runs from 0 to size − 1: 2 passes for size 3, while 3 and −1
        // throw.
        FlagProvider.checkIndex(2, 3);
        assertThrows(IndexOutOfBoundsException.class, () -> FlagProvider.checkIndex(3, 3));
        assertThrows(IndexOutOfBoundsException.class, () -> FlagProvider.checkIndex(-1, 3));
        // A position index may equal the size.
        FlagProvider.checkPositionIndex(3, 3);
        assertThrows(IndexOutOfBoundsException.class, () -> FlagProvider.checkPositionIndex(4, 3));
        // The end may equal the size. An end past the size throws IndexOutOfBounds, and a start
        // after the end throws IllegalArgument.
        FlagProvider.checkBoundsRange(1, 5, 5);
        assertThrows(IndexOutOfBoundsException.class, () -> FlagProvider.checkBoundsRange(0, 6, 5));
        assertThrows(IllegalArgumentException.class, () -> FlagProvider.checkBoundsRange(2, 1, 5));
        // Growth is by half: 10 becomes 15 when 11 is needed. If the need is larger, as with 20,
        // the need is used.
        assertEquals(15, FlagProvider.newCapacity(10, 11));
        assertEquals(20, FlagProvider.newCapacity(10, 20));
        // 2000000000 × 1.5 overflows int, so the result is capped at 2147483639, which is
        // MAX_VALUE − 8.
        assertEquals(2147483639, FlagProvider.newCapacity(2000000000, 2000000001));
        // Only a need above that cap yields MAX_VALUE itself.
        assertEquals(Integer.MAX_VALUE, FlagProvider.newCapacity(2000000000, Integer.MAX_VALUE));
    }

    @Test
    public void flagKindThroughCachedFlag() throws Exception {
        // Kind 7 is a Boolean flag whose stand-in yields false, so it replaces the default true.
        CachedFlag flag = new CachedFlag("test.kind7", Boolean.TRUE, new FlagProvider(7));
        // The context must be set, or resolve returns the default without asking the provider.
        FlagContext.context = RuntimeEnvironment.getApplication();
        try {
            assertEquals(Boolean.FALSE, CachedFlagTest.resolveOnWorker(flag));
        } finally {
            // The context is static, so it is cleared here to keep later tests reading defaults.
            FlagContext.context = null;
        }
    }
}
