// Stand-in for a measurement flag set; each flag yields its default.
package com.google.android.gms.internal.measurement;

public class qa implements ra {
    public static final Flag a = new Flag(Boolean.FALSE);
    public static final Flag b = new Flag(Boolean.FALSE);
    public static final Flag c = new Flag(Boolean.FALSE);
    public static final Flag d = new Flag(Boolean.FALSE);
    public static final Flag e = new Flag(Boolean.FALSE);
}
