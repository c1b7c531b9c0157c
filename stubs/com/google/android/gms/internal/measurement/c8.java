// Stand-in for a measurement flag set; each flag yields its default.
package com.google.android.gms.internal.measurement;

public class c8 implements d8 {
    public static final Flag R = new Flag(0L);
    public static final Flag E = new Flag("");
    public static final Flag Z = new Flag(0L);
}
