// Stand-in for WorkManager's Room insertion adapter that the DAO shape of InstallationStore holds.
package work.store;

import androidx.work.impl.WorkDatabase;

public class InsertionAdapter {
    public InsertionAdapter(InstallationStore owner, WorkDatabase database, int kind) {
    }
}
