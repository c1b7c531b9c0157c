// Stand-in for a measurement flag holder: get() yields the flag set s9.
package com.google.android.gms.internal.measurement;

public class q9 {
    public static final q9 l = new q9();

    public Object get() {
        return new s9();
    }
}
