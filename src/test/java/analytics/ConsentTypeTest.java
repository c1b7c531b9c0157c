/*
 * Checks which consent signals each consent type groups, in declared order: two storage signals,
 * and one for DMA.
 */
package analytics;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ConsentTypeTest {

    @Test
    public void groupsListTheirSignals() {
        assertArrayEquals(new ConsentSignal[] {ConsentSignal.AD_STORAGE, ConsentSignal.ANALYTICS_STORAGE},
                ConsentType.STORAGE.consents);
        assertArrayEquals(new ConsentSignal[] {ConsentSignal.AD_USER_DATA}, ConsentType.DMA.consents);
    }
}
