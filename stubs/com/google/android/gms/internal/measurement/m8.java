// Stand-in for a measurement flag holder: get() yields the flag set o8.
package com.google.android.gms.internal.measurement;

public class m8 {
    public static final m8 l = new m8();

    public Object get() {
        return new o8();
    }
}
