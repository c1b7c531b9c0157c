package analytics;

import android.os.Bundle;

/** Callback that receives an event together with its parameters. */
public interface EventCallback {
  /**
   * origin and name identify the event. params carries its parameters.
   */
  void onEvent(String origin, String name, Bundle params);
}
