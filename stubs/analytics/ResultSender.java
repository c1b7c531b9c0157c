// Stand-in for the measurement service's sender of answers to a caller's receiver.
package analytics;

import com.google.android.gms.internal.measurement.b1_2;

public class ResultSender {
    public void sendResult(b1_2 receiver, String result) {
    }
}
