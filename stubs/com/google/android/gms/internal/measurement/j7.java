// Stand-in for the measurement library's message schema: it writes a message through a writer.
package com.google.android.gms.internal.measurement;

import service.messaging.NotificationParams;

public interface j7 {
    void f(Object message, NotificationParams writer);
}
