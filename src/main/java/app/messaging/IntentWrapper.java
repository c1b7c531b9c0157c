/*
 * Holds one received message Intent in a final field, unchanged.
 */
package app.messaging;

import android.content.Intent;

/** A received message intent. */
public final class IntentWrapper {
    public final Intent intent;

    public IntentWrapper(Intent intent) {
        this.intent = intent;
    }
}
