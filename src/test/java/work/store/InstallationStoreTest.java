/*
 * Tests InstallationStore in three uses: a file-backed store of PersistedInstallationEntry, a
 * string resource lookup and the failure handler for a pending trigger. The trigger test builds an
 * AppRuntime and a ServiceHost by hand. It then reads the host's retry, queue and storage fields
 * after each kind of failure.
 */
package work.store;

import static org.junit.Assert.*;

import android.app.Application;

import analytics.*;

import com.google.firebase.installations.local.PersistedInstallation.RegistrationStatus;
import com.google.firebase.installations.local.PersistedInstallationEntry;

import core.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallationStoreTest {

    @Test
    public void installationFileRoundTripAndMissingOrBrokenFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InstallationStore store = new InstallationStore(null, new FirebaseApp(app, "key1"));
        // With no file yet, reading gives an entry with a null id and ATTEMPT_MIGRATION status
        // instead of failing.
        PersistedInstallationEntry missing = store.readInstallation();
        assertNull(missing.getFirebaseInstallationId());
        assertEquals(RegistrationStatus.ATTEMPT_MIGRATION, missing.getRegistrationStatus());

        PersistedInstallationEntry entry = PersistedInstallationEntry.builder()
                .setFirebaseInstallationId("fid-1").setRegistrationStatus(RegistrationStatus.REGISTERED)
                .setAuthToken("auth").setRefreshToken("refresh").setTokenCreationEpochInSecs(100L)
                .setExpiresInSecs(3600L).setFisError("none").build();
        store.saveInstallation(entry);
        File file = store.getPersistedFile();
        // The file name carries the app key, here key1, so stores for different keys use different
        // files.
        assertEquals(new File(app.getFilesDir(), "PersistedInstallation.key1.json"), file);
        // A separate store reads back an equal entry, so the data was written to the file and not
        // only held in memory.
        assertEquals(entry, new InstallationStore(null, new FirebaseApp(app, "key1")).readInstallation());

        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("{broken".getBytes("UTF-8"));
        }
        // Unparseable JSON reads as an entry with no id, not as an exception.
        PersistedInstallationEntry broken = store.readInstallation();
        assertNull(broken.getFirebaseInstallationId());
    }

    @Test
    public void stringResourceLookup() {
        // Looks names up in the framework's android package, where "ok" resolves to OK and an
        // unknown name gives null.
        InstallationStore store = new InstallationStore(RuntimeEnvironment.getApplication().getResources(), "android");
        assertEquals("OK", store.getStringResource("ok"));
        assertNull(store.getStringResource("no_such_string_here"));
    }

    @Test
    public void triggerFailureRetriesBacksOffOrDrops() {
        AppRuntime runtime = new AppRuntime(new ConfigManager(true), new EventLogger());
        // The no-op override lets the handler's worker-thread check pass on the test thread.
        runtime.queue = new NetworkQueue() { @Override public void assertOnWorker() { } };
        runtime.appInfo = new AppInfo("app-1");
        ServiceHost host = new ServiceHost(runtime);
        UserPropertyParcel trigger = new UserPropertyParcel(7, 1234L, "https://t.example/a");
        InstallationStore store = new InstallationStore(trigger, host);

        host.registering = true;
        host.retryDelaySeconds = 8;
        // A background-start refusal clears registering, sets failedInBackground and resets the
        // delay to 1. The trigger is queued again, and no retry task is created.
        store.handleTriggerFailure(new IllegalStateException("Background start not allowed"));
        assertFalse(host.registering);
        assertTrue(host.failedInBackground);
        assertEquals(1, host.retryDelaySeconds);
        assertSame(trigger, host.pendingTriggers.poll());
        assertNull(host.retryTask);

        store.handleTriggerFailure(new RuntimeException("timeout"));
        // Any other failure schedules a retry after the current delay, 1 s or 1000 ms. The delay
        // then doubles to 2, and the trigger is queued again.
        assertEquals(1000L, host.retryTask.delayMillis);
        assertEquals(2, host.retryDelaySeconds);
        assertSame(trigger, host.pendingTriggers.poll());
        host.retryDelaySeconds = 64;
        host.retryTask.delayMillis = -1;
        // At a delay of 64 the delay resets to 1, and the existing retry task's delay stays at -1,
        // so no new delay is set on this step.
        store.handleTriggerFailure(new RuntimeException("timeout"));
        assertEquals(1, host.retryDelaySeconds);
        assertEquals(-1L, host.retryTask.delayMillis);
        host.pendingTriggers.clear();

        host.retryDelaySeconds = 4;
        store.handleTriggerFailure(new SecurityException("denied"));
        // A SecurityException records the trigger's 1234 under its id 7 in storage, resets the
        // delay to 1 and counts one registration.
        assertEquals(1234L, host.storage.registrations.get(7));
        assertEquals(1, host.retryDelaySeconds);
        assertEquals(1, host.registrations);
    }
}
