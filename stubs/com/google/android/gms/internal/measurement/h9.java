// Stand-in for the measurement flag set interface that g9 implements.
package com.google.android.gms.internal.measurement;

public interface h9 {
}
