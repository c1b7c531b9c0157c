package analytics;

public abstract class EnumSwitchMap {
    // Maps State ordinals to switch case labels
    public static final int[] $SwitchMap$analytics$State = new int[State.values().length];

    static {
        // Ordinal i maps to case label i + 1. A slot that is never assigned stays 0.
        try {
            $SwitchMap$analytics$State[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$analytics$State[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$analytics$State[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$analytics$State[3] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
