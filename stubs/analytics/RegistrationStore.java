// Stand-in for the measurement engine's store of trigger URI registration times.
package analytics;

import android.util.SparseArray;

public class RegistrationStore {
    public SparseArray registrations = new SparseArray();

    public SparseArray loadRegistrations() {
        return this.registrations.clone();
    }

    public void saveRegistrations(SparseArray registrations) {
        this.registrations = registrations;
    }
}
