// Stand-in for the measurement service's result receiver interface.
package com.google.android.gms.internal.measurement;

public interface b1_2 {
}
