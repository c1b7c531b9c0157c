// Stand-in for a measurement flag holder: get() yields the flag set a9.
package com.google.android.gms.internal.measurement;

public class y8 {
    public static final y8 l = new y8();

    public Object get() {
        return new a9();
    }

    public static void a() {
    }
}
