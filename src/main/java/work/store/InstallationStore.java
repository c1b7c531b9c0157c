/*
 * Bundles several unrelated helpers that share two untyped slots, primary and secondary, whose
 * types are fixed by the constructor used and cast anew in each method. In the persistence role
 * the slots hold a lazily built File and a FirebaseApp, and an installation entry is written as
 * JSON through a temp file and read back with defaults. In the trigger role they hold a
 * UserPropertyParcel and a ServiceHost, and a failed registration is requeued, retried after a
 * doubling delay, or dropped with its timestamp stored. Other roles remove a completion source
 * from a map, copy a scope with one key assigned, look up string resources, or hold a
 * WorkDatabase.
 */
package work.store;

import android.content.res.Resources;
import android.util.SparseArray;

import com.google.android.gms.internal.measurement.c0_2;
import com.google.android.gms.internal.measurement.z4_2;

import analytics.ConfigFlags;
import analytics.EventLogger;
import analytics.LogKey;
import analytics.RetryTask;
import analytics.ServiceHost;
import analytics.UserPropertyParcel;

import tasks.OnSuccessListener;
import tasks.TaskCompletionSource;
import tasks.Task;

import com.google.firebase.installations.local.PersistedInstallation.RegistrationStatus;
import com.google.firebase.installations.local.PersistedInstallationEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import com.google.firebase.installations.local.PersistedInstallationEntry.Builder;

import core.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.impl.WorkDatabase;

public final class InstallationStore implements OnSuccessListener, c0_2 {

    /**
     * Untyped slots whose meaning depends on the role: the cached File and FirebaseApp for
     * persistence, a UserPropertyParcel and ServiceHost for trigger failures, Resources and a
     * package name for string lookup, and so on; calling a method of another role makes its cast
     * fail.
     */
    public Object primary;
    public Object secondary;

    public InstallationStore(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Builds the file on first use under the instance lock; the second null check keeps two
     * threads that both saw null from each creating it. checkNotDeleted is called before the app's
     * files directory is read, and the name embeds the app's persistence key so each app gets its
     * own file.
     */
    public final File getPersistedFile() {
        if (((File) this.primary) == null) {
            synchronized (this) {
                if (((File) this.primary) == null) {
                    FirebaseApp firebaseApp = (FirebaseApp) this.secondary;
                    firebaseApp.checkNotDeleted();
                    this.primary = new File(firebaseApp.applicationContext.getFilesDir(), "PersistedInstallation." + ((FirebaseApp) this.secondary).getPersistenceKey() + ".json");
                }
            }
        }
        return (File) this.primary;
    }

    /**
     * Ignores the task result and removes the completion source held in primary from the map
     * reached through field b of secondary.
     */
    @Override
    public final void onSuccess(Object task) {
        ((Map) ((z4_2) this.secondary).b).remove((TaskCompletionSource) this.primary);
    }

    /**
     * Assigns the key held in secondary to the value on a copy of the scope in primary and marks
     * it in the copy's assignedKeys, returning the copy instead of changing primary.
     */
    @Override
    public final VariableScope c(com.google.android.gms.internal.measurement.n_2 value) {
        VariableScope copy = ((VariableScope) this.primary).copy();
        String key = (String) this.secondary;
        copy.assign(key, value);
        copy.assignedKeys.put(key, Boolean.TRUE);
        return copy;
    }

    /**
     * Resources.getIdentifier returns 0 when no string of that name exists in the package, which
     * is turned into null instead of a lookup that would throw.
     */
    public final String getStringResource(String name) {
        String packageName = (String) this.secondary;
        int identifier = ((Resources) this.primary).getIdentifier(name, "string", packageName);
        if (identifier == 0) {
            return null;
        }
        return ((Resources) this.primary).getString(identifier);
    }

    /**
     * Status is stored as an ordinal and read back by index, so reordering RegistrationStatus
     * changes the meaning of files already written. Any JSON, IO or rename failure is dropped
     * silently and the earlier file stays as it was.
     */
    public final void saveInstallation(PersistedInstallationEntry persistedInstallationEntry) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("Fid", persistedInstallationEntry.getFirebaseInstallationId());
            jSONObject.put("Status", persistedInstallationEntry.getRegistrationStatus().ordinal());
            jSONObject.put("AuthToken", persistedInstallationEntry.getAuthToken());
            jSONObject.put("RefreshToken", persistedInstallationEntry.getRefreshToken());
            jSONObject.put("TokenCreationEpochInSecs", persistedInstallationEntry.getTokenCreationEpochInSecs());
            jSONObject.put("ExpiresInSecs", persistedInstallationEntry.getExpiresInSecs());
            jSONObject.put("FisError", persistedInstallationEntry.getFisError());
            FirebaseApp firebaseApp = (FirebaseApp) this.secondary;
            firebaseApp.checkNotDeleted();
            // The temp file is made in the same files directory as the target, so the rename that
            // follows stays within one directory.
            File tempFile = File.createTempFile("PersistedInstallation", "tmp", firebaseApp.applicationContext.getFilesDir());
            try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                // The JSON text is stored as UTF-8 bytes, matching how readInstallation turns the
                // bytes back into a string.
                fileOutputStream.write(jSONObject.toString().getBytes("UTF-8"));
            }
            // Only a successful rename replaces the persisted file; a failed one is turned into an
            // IOException and swallowed by the catch below.
            if (!tempFile.renameTo(getPersistedFile())) {
                throw new IOException("unable to rename the tmpfile to PersistedInstallation");
            }
        } catch (JSONException | IOException unused) {
        }
    }

    /**
     * Handles a failed trigger registration for the parcel in primary on the host in secondary: it
     * clears the registering flag, then either logs and continues, requeues, schedules a retry, or
     * drops the parcel.
     */
    public final void handleTriggerFailure(Throwable throwable) {
        // Code 2 (timed retry) is the default whenever classification is switched off or the
        // throwable has no message.
        int code = 2;
        ((ServiceHost) this.secondary).checkState();
        ((ServiceHost) this.secondary).registering = false;
        // With retry handling switched off, registration simply moves on to the next item and the
        // parcel is not requeued.
        if (!((ServiceHost) this.secondary).appContext.config.isEnabled(null, ConfigFlags.TRIGGER_RETRY_HANDLING)) {
            ((ServiceHost) this.secondary).continueRegistration();
            ((ServiceHost) this.secondary).logger().error.logValue(throwable, "registerTriggerAsync failed with throwable");
            return;
        }
        // 1 = retry right away, 2 = retry with a growing delay, 3 = drop
        if (((ServiceHost) this.secondary).appContext.config.isEnabled(null, ConfigFlags.TRIGGER_ERROR_CLASSIFICATION)) {
            ServiceHost serviceHost = (ServiceHost) this.secondary;
            String message = throwable.getMessage();
            serviceHost.failedInBackground = false;
            if (message != null) {
                // Example: an IllegalStateException whose message contains "Background" gives code
                // 1 and sets failedInBackground; a SecurityException whose message ends with
                // READ_DEVICE_CONFIG gives 2, any other SecurityException gives 3, and every other
                // throwable gives 2.
                if ((throwable instanceof IllegalStateException) || message.contains("garbage collected") || throwable.getClass().getSimpleName().equals("ServiceUnavailableException")) {
                    if (message.contains("Background")) {
                        serviceHost.failedInBackground = true;
                    }
                    code = 1;
                } else if (!(throwable instanceof SecurityException) || message.endsWith("READ_DEVICE_CONFIG")) {
                    code = 2;
                } else {
                    code = 3;
                }
            }
        }
        // Maps codes 1, 2 and 3 to outcomes 0, 1 and 2; any other code matches no branch and does
        // nothing more.
        int outcome = code - 1;
        if (outcome == 0) {
            EventLogger logger = ((ServiceHost) this.secondary).logger();
            LogKey appId = EventLogger.wrap(((ServiceHost) this.secondary).appContext.appInfo().appId());
            LogKey cause = EventLogger.wrap(throwable.toString());
            logger.warning.logValues(appId, cause, "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable");
            ServiceHost host = (ServiceHost) this.secondary;
            // A retriable error resets the backoff to 1 second and requeues the parcel without
            // scheduling anything here.
            host.retryDelaySeconds = 1;
            host.pendingTriggers().add((UserPropertyParcel) this.primary);
        } else if (outcome == 1) {
            ((ServiceHost) this.secondary).pendingTriggers().add((UserPropertyParcel) this.primary);
            ServiceHost host = (ServiceHost) this.secondary;
            // Trace from a delay of 1: six failures in a row schedule 1, 2, 4, 8, 16 and 32
            // seconds; the seventh finds 64, resets to 1 and returns without scheduling, though
            // the parcel was already requeued above.
            if (host.retryDelaySeconds > 32) {
                host.retryDelaySeconds = 1;
                EventLogger logger = host.logger();
                LogKey appId = EventLogger.wrap(((ServiceHost) this.secondary).appContext.appInfo().appId());
                LogKey cause = EventLogger.wrap(throwable.toString());
                logger.warning.logValues(appId, cause, "registerTriggerAsync failed. May try later. App ID, throwable");
                return;
            }
            EventLogger logger = host.logger();
            LogKey appId = EventLogger.wrap(((ServiceHost) this.secondary).appContext.appInfo().appId());
            LogKey delay = EventLogger.wrap(String.valueOf(((ServiceHost) this.secondary).retryDelaySeconds));
            LogKey cause = EventLogger.wrap(throwable.toString());
            logger.warning.logMessage("registerTriggerAsync failed. App ID, delay in seconds, throwable", appId, delay, cause);
            ServiceHost retryHost = (ServiceHost) this.secondary;
            int delaySeconds = retryHost.retryDelaySeconds;
            // The RetryTask is created once per host and reused for later retries.
            if (retryHost.retryTask == null) {
                retryHost.retryTask = new RetryTask(retryHost, retryHost.appContext, 0);
            }
            RetryTask retryTask = retryHost.retryTask;
            // Because the delay is at most 32 on this path, the int product is at most 32000
            // milliseconds before being widened to long.
            long delayMillis = delaySeconds * 1000;
            retryTask.schedule(delayMillis);
            ServiceHost backoffHost = (ServiceHost) this.secondary;
            // Doubling after scheduling means the next failure waits twice as long, until the
            // limit above resets it.
            backoffHost.retryDelaySeconds <<= 1;
        } else if (outcome == 2) {
            EventLogger logger = ((ServiceHost) this.secondary).logger();
            LogKey appId = EventLogger.wrap(((ServiceHost) this.secondary).appContext.appInfo().appId());
            logger.error.logValues(appId, throwable, "registerTriggerAsync failed. Dropping URI. App ID, Throwable");
            // Before moving on, the dropped parcel's timestamp is recorded under its value type so
            // the registration is not repeated.
            storeEntry();
            ServiceHost host = (ServiceHost) this.secondary;
            host.retryDelaySeconds = 1;
            host.continueRegistration();
        }
    }

    /**
     * A missing, unreadable or non-JSON file becomes an empty object, so every field falls back:
     * null strings, zero times and status index 0. A stored index outside RegistrationStatus
     * throws.
     */
    public final PersistedInstallationEntry readInstallation() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The file is read in 16384-byte chunks into a growing buffer and parsed only once the
        // stream reports end of file.
        byte[] buffer = new byte[16384];
        JSONObject jSONObject;
        try {
            try (FileInputStream fileInputStream = new FileInputStream(getPersistedFile())) {
                while (true) {
                    int read = fileInputStream.read(buffer, 0, 16384);
                    if (read < 0) {
                        jSONObject = new JSONObject(byteArrayOutputStream.toString());
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
            }
        } catch (IOException | JSONException unused) {
            jSONObject = new JSONObject();
        }
        String fid = jSONObject.optString("Fid", null);
        int status = jSONObject.optInt("Status", 0);
        String authToken = jSONObject.optString("AuthToken", null);
        String refreshToken = jSONObject.optString("RefreshToken", null);
        long tokenCreationEpochInSecs = jSONObject.optLong("TokenCreationEpochInSecs", 0);
        long expiresInSecs = jSONObject.optLong("ExpiresInSecs", 0);
        String fisError = jSONObject.optString("FisError", null);
        PersistedInstallationEntry i = PersistedInstallationEntry.INSTANCE;
        Builder installationBuilder = PersistedInstallationEntry.builder();
        // These starting values are all set again below from the parsed fields, which carry their
        // own fallbacks.
        installationBuilder.setTokenCreationEpochInSecs(0L);
        installationBuilder.setRegistrationStatus(RegistrationStatus.ATTEMPT_MIGRATION);
        installationBuilder.setExpiresInSecs(0L);
        installationBuilder.setFirebaseInstallationId(fid);
        // The stored status is used directly as an index into RegistrationStatus.values(), the
        // reverse of the ordinal written by saveInstallation.
        installationBuilder.setRegistrationStatus(RegistrationStatus.values()[status]);
        installationBuilder.setAuthToken(authToken);
        installationBuilder.setRefreshToken(refreshToken);
        installationBuilder.setTokenCreationEpochInSecs(tokenCreationEpochInSecs);
        installationBuilder.setExpiresInSecs(expiresInSecs);
        installationBuilder.setFisError(fisError);
        return installationBuilder.build();
    }

    /**
     * Loads the saved registrations, sets the parcel's timestamp under its valueType key,
     * replacing any earlier entry for that key, and writes the whole array back.
     */
    public final void storeEntry() {
        SparseArray registrations = ((ServiceHost) this.secondary).storage().loadRegistrations();
        registrations.put(((UserPropertyParcel) this.primary).valueType, ((UserPropertyParcel) this.primary).timestamp);
        ((ServiceHost) this.secondary).storage().saveRegistrations(registrations);
    }

    /**
     * Same as the two-argument constructor, except that secondary is passed first.
     */
    public InstallationStore(Object secondary, Object primary, int i) {
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * For kind 2 secondary becomes an identity-based set, where membership is by reference rather
     * than equals; for any other kind it becomes an InsertionAdapter built over this store and the
     * database.
     */
    public InstallationStore(WorkDatabase workDatabase, int kind) {
        if (kind != 2) {
            this.primary = workDatabase;
            this.secondary = new InsertionAdapter(this, workDatabase, 3);
            return;
        }
        Intrinsics.checkNotNullParameter(workDatabase, "database");
        this.primary = workDatabase;
        Set newSetFromMap = Collections.newSetFromMap(new IdentityHashMap());
        Intrinsics.checkNotNullExpressionValue(newSetFromMap, "newSetFromMap(IdentityHashMap())");
        this.secondary = newSetFromMap;
    }

    public InstallationStore() {
    }
}
