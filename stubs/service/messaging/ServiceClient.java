// Stand-in for Play services' BaseGmsClient: its callback list and its connection state.
package service.messaging;

import android.os.IInterface;

import java.util.ArrayList;

public class ServiceClient {
    public final ArrayList<ConnectionCallback> callbacks = new ArrayList<>();

    public void replaceState(int state, IInterface service) {
    }
}
