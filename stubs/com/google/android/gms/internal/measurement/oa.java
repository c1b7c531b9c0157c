// Stand-in for a measurement flag holder: get() yields the flag set qa.
package com.google.android.gms.internal.measurement;

public class oa {
    public static final oa l = new oa();

    public Object get() {
        return new qa();
    }
}
