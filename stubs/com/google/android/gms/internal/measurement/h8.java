// Stand-in for a measurement flag set; each flag yields its default.
package com.google.android.gms.internal.measurement;

public class h8 implements e8 {
    public static final Flag a = new Flag(0L);
}
