package analytics;

import android.os.Bundle;

/** A result that carries one Bundle. */
public final class BundleHolder {
    public final Bundle bundle;

    public BundleHolder(Bundle bundle) {
        this.bundle = bundle;
    }
}
