/*
 * Exercises ConnectionCallback.fail and cancel through two recording subclasses. RecordingClient
 * keeps each state passed to replaceState, and Callback keeps each ConnectionResult handed to
 * onResult while fixing what isReady returns. The fail cases show how the status code, the ready
 * flag and a pendingIntent extra decide what gets reported and whether the client's state changes.
 */
package service.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionCallbackTest {

    static class RecordingClient extends ServiceClient {
        final List<Integer> states = new ArrayList<>();

        @Override
        public void replaceState(int state, IInterface service) {
            // Records the state instead of acting on it, so tests can check the order of state
            // changes.
            states.add(state);
        }
    }

    static class Callback extends ConnectionCallback {
        final boolean ready;
        final List<ConnectionResult> results = new ArrayList<>();

        Callback(ServiceClient client, int statusCode, Bundle extras, boolean ready) {
            super(client, statusCode, extras);
            this.ready = ready;
        }

        @Override
        public void onResult(ConnectionResult result) {
            results.add(result);
        }

        @Override
        public boolean isReady() {
            return ready;
        }
    }

    @Test
    public void failReportsOutcome() {
        RecordingClient client = new RecordingClient();
        Callback ready = new Callback(client, 0, null, true);
        // Code 0 with a ready callback counts as success: no result is reported and the client
        // state does not change.
        ready.fail();
        assertTrue(ready.results.isEmpty());
        assertTrue(client.states.isEmpty());

        Callback notReady = new Callback(client, 0, null, false);
        notReady.fail();
        // Code 0 when not ready is reported as error code 8, and the client moves to state 1.
        assertEquals(8, notReady.results.get(0).getErrorCode());
        assertEquals(List.of(1), client.states);

        PendingIntent intent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        Bundle extras = new Bundle();
        extras.putParcelable("pendingIntent", intent);
        // A nonzero code is reported as it is, with the pendingIntent extra as its resolution. The
        // client again moves to state 1, so states now holds two 1s.
        Callback failed = new Callback(client, 7, extras, true);
        failed.fail();
        assertEquals(7, failed.results.get(0).getErrorCode());
        assertSame(intent, failed.results.get(0).getResolution());
        assertEquals(List.of(1, 1), client.states);

        Callback noExtras = new Callback(client, 4, null, true);
        noExtras.fail();
        // With no extras the failure has no resolution, and no error is raised.
        assertNull(noExtras.results.get(0).getResolution());
    }

    @Test
    public void cancelClearsResultAndLeavesClient() {
        RecordingClient client = new RecordingClient();
        Callback callback = new Callback(client, 0, null, true);
        Callback other = new Callback(client, 0, null, true);
        client.callbacks.add(callback);
        client.callbacks.add(other);
        // A callback holds Boolean.TRUE as its result until it is cancelled.
        assertEquals(Boolean.TRUE, callback.result);

        // Clears the result and removes only this callback from the client's list.
        callback.cancel();
        assertNull(callback.result);
        assertEquals(List.of(other), client.callbacks);
    }
}
