// Stand-in for a measurement flag holder: get() yields the flag set va.
package com.google.android.gms.internal.measurement;

public class ta {
    public static final ta l = new ta();

    public Object get() {
        return new va();
    }
}
