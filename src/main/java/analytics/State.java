package analytics;

/** A log level; EnumSwitchMap maps its ordinals to the switch labels of logWithArgs. */
public enum State {
    VERBOSE,
    ERROR,
    WARNING,
    DEBUG,
    INFO
}
