// Stand-in for a measurement flag set; each flag yields its default.
package com.google.android.gms.internal.measurement;

public class a9 implements b9 {
    public static final Flag a = new Flag(Boolean.FALSE);
    public static final Flag c = new Flag(Boolean.FALSE);
}
