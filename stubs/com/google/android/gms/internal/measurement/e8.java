// Stand-in for the measurement flag set interface that h8 implements.
package com.google.android.gms.internal.measurement;

public interface e8 {
}
