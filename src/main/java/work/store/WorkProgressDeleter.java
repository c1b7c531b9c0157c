/*
 * Supplies a reusable Room delete statement for WorkProgress, chosen by kind at construction: 0
 * removes one work spec's progress by a bound id, anything else clears the table.
 */
package work.store;

import androidx.room.SharedSQLiteStatement;

import androidx.work.impl.WorkDatabase;

public final class WorkProgressDeleter extends SharedSQLiteStatement {
    public final int kind;

    public WorkProgressDeleter(WorkDatabase workDatabase, int kind) {
        super(workDatabase);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        // Only kind 0 has a parameter to bind.
        switch (this.kind) {
            case 0:
                return "DELETE from WorkProgress where work_spec_id=?";
            default:
                return "DELETE FROM WorkProgress";
        }
    }
}
