// Stand-in for the measurement engine's database.
package analytics;

public class DatabaseHelper {
    public Object queryAppInstanceId(String name) {
        return null;
    }
}
