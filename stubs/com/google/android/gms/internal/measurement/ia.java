// Stand-in for a measurement flag holder: get() yields the flag set ka.
package com.google.android.gms.internal.measurement;

public class ia {
    public static final ia l = new ia();

    public Object get() {
        return new ka();
    }
}
