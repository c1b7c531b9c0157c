// Stand-in for the receiver interface through which the measurement service answers a caller.
package com.google.android.gms.internal.measurement;

public interface b1_2 {
}
