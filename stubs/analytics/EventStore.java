// Stand-in for the engine's event database; it keeps the trigger_uris table in memory.
package analytics;

import android.database.sqlite.SQLiteDatabase;

public class EventStore extends AppComponent {
    public final AppRuntime app;
    private SQLiteDatabase database;

    public EventStore(MeasurementManager manager) {
        super(manager);
        this.app = manager.runtime;
    }

    @Override
    public boolean isConfigured() {
        return false;
    }

    public void beginTransaction() {
        ensureDatabase();
    }

    public void assertOnThread() {
        requireReady();
    }

    public void ensureDatabase() {
        if (this.database == null) {
            this.database = SQLiteDatabase.create(null);
            this.database.execSQL("create table trigger_uris (trigger_uri text, timestamp_millis integer, source integer)");
        }
    }

    public boolean hasTriggerUris() {
        return true;
    }

    public SQLiteDatabase getWritableDatabase() {
        ensureDatabase();
        return this.database;
    }
}
