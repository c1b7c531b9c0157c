// Stand-in for the measurement flag set interface that s9 implements.
package com.google.android.gms.internal.measurement;

public interface t9 {
}
