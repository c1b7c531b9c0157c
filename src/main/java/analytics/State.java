package analytics;

/** A four-step state; EnumSwitchMap maps its ordinals to switch labels. */
public enum State {
    NOT_STARTED,
    STARTED,
    SUCCEEDED,
    FAILED
}
