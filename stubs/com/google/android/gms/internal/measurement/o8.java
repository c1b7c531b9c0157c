// Stand-in for a measurement flag set; each flag yields its default.
package com.google.android.gms.internal.measurement;

public class o8 implements p8 {
    public static final Flag b = new Flag(Boolean.FALSE);
}
