package callbacks;

import analytics.ThrottledSender;
import tasks.OnFailureListener;

/** After a failed send, records the attempt time so the sender waits a full interval. */
public final class SendCallbackState implements OnFailureListener {
    public ThrottledSender sender;
    public long timestamp;

    @Override
    public void onFailure(Exception exception) {
        this.sender.lastSentMillis.set(this.timestamp);
    }
}
