// Stand-in for a measurement flag holder: get() yields the flag set c8.
package com.google.android.gms.internal.measurement;

public class a8 {
    public static final a8 l = new a8();

    public Object get() {
        return new c8();
    }
}
