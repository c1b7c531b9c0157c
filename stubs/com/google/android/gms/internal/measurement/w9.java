// Stand-in for a measurement flag holder: get() yields the flag set y9.
package com.google.android.gms.internal.measurement;

public class w9 {
    public static final w9 l = new w9();

    public Object get() {
        return new y9();
    }
}
