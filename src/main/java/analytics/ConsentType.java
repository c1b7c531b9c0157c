/*
 * Groups consent signals: STORAGE covers two, DMA covers one.
 */
package analytics;

public enum ConsentType {
    STORAGE(ConsentSignal.AD_STORAGE, ConsentSignal.ANALYTICS_STORAGE),
    DMA(ConsentSignal.AD_USER_DATA);

    public final ConsentSignal[] consents;

    ConsentType(ConsentSignal... consents) {
        this.consents = consents;
    }
}
