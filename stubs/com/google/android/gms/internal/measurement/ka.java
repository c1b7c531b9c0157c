// Stand-in for a measurement flag set; each flag yields its default.
package com.google.android.gms.internal.measurement;

public class ka implements la {
    public static final Flag a = new Flag(Boolean.FALSE);
}
