// Stand-in for the measurement flag set interface that c8 implements.
package com.google.android.gms.internal.measurement;

public interface d8 {
}
