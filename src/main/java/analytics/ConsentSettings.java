package analytics;

import java.util.EnumMap;

/**
 * The consent state at one priority. The consent string holds one character per ConsentSignal in
 * declaration order: '1' granted, '0' denied, anything else unset. Unset signals count as granted.
 */
public final class ConsentSettings {
    public final int priority;
    public final EnumMap<ConsentSignal, Boolean> signals = new EnumMap<>(ConsentSignal.class);

    public ConsentSettings(int priority) {
        this.priority = priority;
    }

    public static ConsentSettings of(int priority, String consent) {
        ConsentSettings settings = new ConsentSettings(priority);
        ConsentSignal[] values = ConsentSignal.values();
        for (int i = 0; consent != null && i < consent.length() && i < values.length; i++) {
            char c = consent.charAt(i);
            if (c == '0' || c == '1') {
                settings.signals.put(values[i], Boolean.valueOf(c == '1'));
            }
        }
        return settings;
    }

    public final boolean isGranted(ConsentSignal signal) {
        Boolean granted = this.signals.get(signal);
        return granted == null || granted.booleanValue();
    }
}
