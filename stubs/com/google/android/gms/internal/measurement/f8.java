// Stand-in for a measurement flag holder: get() yields the flag set h8.
package com.google.android.gms.internal.measurement;

public class f8 {
    public static final f8 l = new f8();

    public Object get() {
        return new h8();
    }
}
