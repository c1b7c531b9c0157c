// Stand-in for the measurement flag set interface that x9 implements.
package com.google.android.gms.internal.measurement;

public interface u9 {
}
