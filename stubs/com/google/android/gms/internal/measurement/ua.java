// Stand-in for a measurement flag holder: get() yields the flag set wa.
package com.google.android.gms.internal.measurement;

public class ua {
    public static final ua l = new ua();

    public Object get() {
        return new wa();
    }
}
