/*
 * Tests IdAndState's value equality and WorkProgressDeleter's two delete statements against a
 * WorkManager database under Robolectric.
 */
package work.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.Data;
import androidx.work.SystemClock;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkRecordsTest {

    /**
     * Fills the public fields of a new IdAndState, so separately built instances can be compared.
     */
    private static IdAndState idAndState(String id, int state) {
        IdAndState value = new IdAndState();
        value.workId = id;
        value.state = state;
        return value;
    }

    @Test
    public void idAndStateEquality() {
        // Equal id and state give equal objects and hash codes; a difference in either field
        // breaks equality.
        assertEquals(idAndState("w1", 2), idAndState("w1", 2));
        assertEquals(idAndState("w1", 2).hashCode(), idAndState("w1", 2).hashCode());
        assertNotEquals(idAndState("w1", 2), idAndState("w1", 3));
        assertNotEquals(idAndState("w1", 2), idAndState("w2", 2));
    }

    /**
     * COUNT(*) returns one row even for an empty table, and the cursor starts before that row, so
     * moveToFirst is needed before getLong.
     */
    private static long progressRows(WorkDatabase db) {
        try (Cursor cursor = db.query("SELECT COUNT(*) FROM WorkProgress", null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    @Test
    public void workProgressDeleterStatements() {
        // The final true asks for a test database held in memory, and Runnable::run runs queries
        // on the calling thread.
        WorkDatabase db = WorkDatabase.create(RuntimeEnvironment.getApplication(), Runnable::run, new SystemClock(), true);
        for (String id : new String[] {"a", "b", "c"}) {
            // Each progress row refers to its WorkSpec by id, so the spec is inserted first.
            db.workSpecDao().insertWorkSpec(new WorkSpec(id, "Worker"));
            db.workProgressDao().insert(new androidx.work.impl.model.WorkProgress(id, Data.EMPTY));
        }
        // Kind 0 is expected to delete the one work id bound at index 1, so removing b leaves two
        // rows.
        WorkProgressDeleter one = new WorkProgressDeleter(db, 0);
        SupportSQLiteStatement statement = one.acquire();
        statement.bindString(1, "b");
        assertEquals(1, statement.executeUpdateDelete());
        one.release(statement);
        assertEquals(2L, progressRows(db));

        // Kind 1 takes no argument and is expected to delete every remaining row, a and c.
        WorkProgressDeleter all = new WorkProgressDeleter(db, 1);
        statement = all.acquire();
        assertEquals(2, statement.executeUpdateDelete());
        all.release(statement);
        assertEquals(0L, progressRows(db));
        db.close();
    }
}
