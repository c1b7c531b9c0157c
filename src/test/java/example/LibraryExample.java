/*
 * Shows the library parts used from outside. A push-style Bundle is read through
 * NotificationParams, and an installation record is saved and read back through InstallationStore
 * for a FirebaseApp named demo. The results are printed to standard output instead of being
 * asserted.
 */
package example;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.installations.local.PersistedInstallation.RegistrationStatus;
import com.google.firebase.installations.local.PersistedInstallationEntry;

import core.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import service.messaging.NotificationParams;
import work.store.InstallationStore;

/** The README's example: a caller of the library parts. */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() {
        // Read a notification bundle, as a push delivers it.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.title", "Привет");
        // Stored under the long gcm.notification. prefix but read back below under the short
        // gcm.n. key, and the body still prints.
        bundle.putString("gcm.notification.body", "Новый бонус");
        // Values arrive as strings; getInteger parses this one to 3, and it gives null for text
        // that is not a whole number, as NotificationParamsTest checks.
        bundle.putString("gcm.n.notification_count", "3");
        NotificationParams params = new NotificationParams(bundle);
        System.out.println("title=" + params.getRawString("gcm.n.title")
                + " body=" + params.getRawString("gcm.n.body")
                + " count=" + params.getInteger("gcm.n.notification_count"));

        // Save an installation record and read it back.
        Application app = RuntimeEnvironment.getApplication();
        // The store keeps its record in a file in the app's files directory named after the app
        // key, as InstallationStoreTest checks for its own key.
        InstallationStore store = new InstallationStore(null, new FirebaseApp(app, "demo"));
        store.saveInstallation(PersistedInstallationEntry.builder()
                .setFirebaseInstallationId("fid-demo").setRegistrationStatus(RegistrationStatus.REGISTERED)
                .setAuthToken("auth").setRefreshToken("refresh").setTokenCreationEpochInSecs(100L)
                .setExpiresInSecs(3600L).build());
        // Returns the entry just saved; with no saved file it would give an entry with a null id.
        PersistedInstallationEntry read = store.readInstallation();
        System.out.println("installation=" + read.getFirebaseInstallationId() + " " + read.getRegistrationStatus());
    }
}
