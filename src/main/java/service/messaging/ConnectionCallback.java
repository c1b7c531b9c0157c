/*
 * Tracks one pending reply for a ServiceClient: the status code and extras it was built with, a
 * result slot and a done flag. fail turns the status into a ConnectionResult and hands it to the
 * subclass through onResult. cancel empties the result and removes this callback from the client's
 * callbacks collection.
 */
package service.messaging;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public abstract class ConnectionCallback {
    public final int statusCode;
    public final Bundle extras;
    public Object result;
    public final ServiceClient client;
    public final ServiceClient clientCopy;
    public boolean done;

    public ConnectionCallback(ServiceClient client, int statusCode, Bundle extras) {
        this.client = client;
        // result starts as Boolean.TRUE, and only clearResult sets it to null, under this object's
        // lock.
        Boolean initial = Boolean.TRUE;
        this.clientCopy = client;
        this.result = initial;
        this.done = false;
        this.statusCode = statusCode;
        this.extras = extras;
    }

    public abstract void onResult(ConnectionResult result);

    public abstract boolean isReady();

    /**
     * With status 0, a true isReady returns at once without touching the client. Otherwise the
     * client state is replaced with 1 before onResult runs. Status 0 then reports code 8, and any
     * other status is passed through with the extras' pendingIntent, if any. For example, status 6
     * with a PendingIntent in extras gives ConnectionResult(6, that intent).
     */
    public final void fail() {
        final ServiceClient serviceClient = this.client;
        ConnectionResult connectionResult = null;
        int statusCode = this.statusCode;
        if (statusCode == 0) {
            if (this.isReady()) return;
            serviceClient.replaceState(1, null);
            connectionResult = new ConnectionResult(8, null);
        }
        else {
            serviceClient.replaceState(1, null);
            final Bundle extras = this.extras;
            PendingIntent pendingIntent;
            if (extras != null) {
                pendingIntent = (PendingIntent)extras.getParcelable("pendingIntent");
            }
            else{
                pendingIntent = null;
            }
            connectionResult = new ConnectionResult(statusCode, pendingIntent);
        }
        this.onResult(connectionResult);
    }

    public final void clearResult() {
        synchronized (this) {
            this.result = null;
            return;
        }
    }

    public final void cancel() {
        this.clearResult();
        // The removal holds the lock of the callbacks collection itself, so it cannot interleave
        // with other code that locks the same collection.
        synchronized (clientCopy.callbacks) {
            clientCopy.callbacks.remove(this);
        }
    }
}
