// Stand-in for a measurement flag holder: get() yields the flag set u8.
package com.google.android.gms.internal.measurement;

public class s8 {
    public static final s8 l = new s8();

    public Object get() {
        return new u8();
    }
}
