// Stand-in for the measurement engine's user attribute: a name and its value.
package app.measurement;

public class EventWrapper {
    public String name;
    public Object value;

    public Object getValue() {
        return this.value;
    }
}
