// Stand-in for a measurement flag set; each flag yields its default.
package com.google.android.gms.internal.measurement;

public class u8 implements v8 {
    public static final Flag a = new Flag(Boolean.FALSE);
    public static final Flag b = new Flag(Boolean.FALSE);
}
