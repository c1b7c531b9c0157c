// Stand-in for the Play services messaging IPC client that FCM acknowledgements go through.
package app.messaging;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CloudMessenger {
    public static CloudMessenger instance;

    public static synchronized CloudMessenger getInstance(Context context) {
        if (instance == null) {
            instance = new CloudMessenger();
        }
        return instance;
    }

    public Task send(int what, Bundle data) {
        return Tasks.forResult(null);
    }
}
