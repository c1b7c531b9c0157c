// Stand-in for the edit engine's event-name mapping tables.
package app.measurement;

public class EesSettings {
    public static String[] sourceNames = new String[0];
    public static String[] targetNames = new String[0];
}
