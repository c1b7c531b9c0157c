package analytics;

/** One consent signal; ConsentType groups them. */
public enum ConsentSignal {
    AD_STORAGE,
    ANALYTICS_STORAGE,
    AD_USER_DATA,
    AD_PERSONALIZATION
}
