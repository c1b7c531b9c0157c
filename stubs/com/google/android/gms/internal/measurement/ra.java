// Stand-in for the measurement flag set interface that qa implements.
package com.google.android.gms.internal.measurement;

public interface ra {
}
