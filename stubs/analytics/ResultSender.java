// Stand-in for the engine's delivery of results to an app's result receiver.
package analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.b1_2;

import java.util.ArrayList;

public class ResultSender {
    public void sendResult(b1_2 receiver, ArrayList result) {
    }

    public void sendResult(b1_2 receiver, Bundle result) {
    }

    public void sendResult(b1_2 receiver, String result) {
    }
}
