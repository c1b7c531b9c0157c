// Stand-in for the engine's event database; it keeps the trigger_uris table in the app's measurement.db.
package analytics;

import android.content.Context;
import android.database.DatabaseUtils;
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
        getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }

    public void assertOnThread() {
        requireReady();
    }

    public void ensureDatabase() {
        if (this.database == null) {
            this.database = this.manager.context.openOrCreateDatabase("measurement.db", Context.MODE_PRIVATE, null);
            this.database.execSQL("create table if not exists trigger_uris (trigger_uri text, timestamp_millis integer, source integer)");
        }
    }

    public boolean hasTriggerUris() {
        return DatabaseUtils.queryNumEntries(getWritableDatabase(), "trigger_uris") > 0;
    }

    public SQLiteDatabase getWritableDatabase() {
        ensureDatabase();
        return this.database;
    }
}
