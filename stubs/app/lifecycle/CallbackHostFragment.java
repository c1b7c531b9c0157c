// Stand-in for the Play services host fragment that replays LifecycleCallback events.
package app.lifecycle;

import android.os.Bundle;

public class CallbackHostFragment {
    public int lifecycleState;
    public Bundle savedState;
}
