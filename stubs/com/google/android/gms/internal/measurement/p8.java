// Stand-in for the measurement flag set interface that o8 implements.
package com.google.android.gms.internal.measurement;

public interface p8 {
}
