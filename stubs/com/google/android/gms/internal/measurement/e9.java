// Stand-in for a measurement flag holder: get() yields the flag set g9.
package com.google.android.gms.internal.measurement;

public class e9 {
    public static final e9 l = new e9();

    public Object get() {
        return new g9();
    }
}
