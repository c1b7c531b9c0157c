// Stand-in for the Firebase app whose context and persistence key the installation file uses.
package core;

import android.content.Context;

public class FirebaseApp {
    public final Context applicationContext;
    public final String persistenceKey;

    public FirebaseApp(Context applicationContext, String persistenceKey) {
        this.applicationContext = applicationContext;
        this.persistenceKey = persistenceKey;
    }

    public void checkNotDeleted() {
    }

    public String getPersistenceKey() {
        return this.persistenceKey;
    }
}
