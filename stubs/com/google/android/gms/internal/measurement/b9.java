// Stand-in for the measurement flag set interface that a9 implements.
package com.google.android.gms.internal.measurement;

public interface b9 {
}
