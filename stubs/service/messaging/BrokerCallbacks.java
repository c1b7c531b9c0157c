// Stand-in for Play services' IGmsCallbacks binder that a client hands to the service broker.
package service.messaging;

import android.os.Binder;

public class BrokerCallbacks extends Binder {
}
