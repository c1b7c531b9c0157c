package analytics;

/** Where a consent setting came from; code is its one-character form in the consent string. */
public enum ConsentSource {
    UNSET('-'),
    TCF('T'),
    API('A'),
    MANIFEST('M'),
    INITIALIZATION('I');

    public final char code;

    ConsentSource(char code) {
        this.code = code;
    }
}
