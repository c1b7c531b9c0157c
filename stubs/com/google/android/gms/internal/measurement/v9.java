// Stand-in for a measurement flag holder: get() yields the flag set x9.
package com.google.android.gms.internal.measurement;

public class v9 {
    public static final v9 l = new v9();

    public Object get() {
        return new x9();
    }
}
