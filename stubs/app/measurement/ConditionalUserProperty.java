// Stand-in for the measurement engine's conditional user property.
package app.measurement;

public class ConditionalUserProperty {
    public EventWrapper property;
}
