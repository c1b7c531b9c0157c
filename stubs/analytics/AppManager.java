// Stand-in for the engine's app-side manager: its database and the current screen.
package analytics;

public class AppManager {
    public final DatabaseHelper databaseHelper = new DatabaseHelper();
    private final NetworkQueue taskRunner;
    public String currentScreenName;
    public ScreenEvent currentScreenEvent;

    public AppManager(NetworkQueue taskRunner) {
        this.taskRunner = taskRunner;
    }

    public void checkInitialized() {
    }

    public static void checkDatabase(DatabaseHelper databaseHelper) {
        if (databaseHelper == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public NetworkQueue getTaskRunner() {
        return this.taskRunner;
    }
}
