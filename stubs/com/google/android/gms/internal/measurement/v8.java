// Stand-in for the measurement flag set interface that u8 implements.
package com.google.android.gms.internal.measurement;

public interface v8 {
}
